// Stand-in for the joinwork BPM engine (outside code): marks a finished or cancelled case, which is not written to any more.
package net.joinwork.bpm.engine.execute;

public interface HistoryCaseRunDAO {
}
