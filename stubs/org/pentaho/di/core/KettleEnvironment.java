package org.pentaho.di.core;

/**
 * Stand-in for Kettle (Pentaho Data Integration), which no registry serves: the environment of
 * the ETL engine. The stand-in has no plug-ins, variables or engine to load, so init has nothing
 * to prepare.
 */
public class KettleEnvironment {
    /**
     * Does nothing; Kettle's init loads its plug-ins.
     */
    public static void init() {
    }
}
