/*
 * Sink for kitchen output: writeLine gets the start message, write gets each line.
 */
package com.callaria.coss.etl.kettle.kitchen;

public interface JobEexcuteResultWriter {
    public void writeLine(String line);

    public void write(String line);
}
