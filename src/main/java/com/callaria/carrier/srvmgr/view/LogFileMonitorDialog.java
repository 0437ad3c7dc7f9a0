/*
 * Non-modal dialog that tails a log file. It reads the last TAIL_BYTES of the file into the text
 * area when it opens, then again on each two-second Swing timer tick, but only when the file
 * length has changed. Closing the dialog disposes it, and that stops the timer.
 */
package com.callaria.carrier.srvmgr.view;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

/**
 * 查看进程的日志文件：显示文件最后的部分，每两秒刷新一次。
 */
public class LogFileMonitorDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * 64 KiB; longer files show only their tail.
	 */
	private static final int TAIL_BYTES = 64 * 1024;

	private final JTextArea textArea = new JTextArea();
	private final File logFile;
	/**
	 * -1 never equals a real length, so the first refresh always reads the file.
	 */
	private long shownLength = -1;

	public static LogFileMonitorDialog show(JFrame owner, String procName, String logFile) {
		LogFileMonitorDialog dialog = new LogFileMonitorDialog(owner, procName, logFile);
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		return dialog;
	}

	public LogFileMonitorDialog(JFrame owner, String procName, String logFile) {
		super(owner, "进程[ " + procName + " ]的日志：" + logFile, false);
		this.logFile = new File(logFile);
		setSize(760, 480);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		textArea.setEditable(false);
		getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
		// Fills the text area at once, so the dialog does not stay empty for the first two
		// seconds.
		refresh();
		// A Swing Timer fires on the event thread, so refresh can update the text area directly.
		final Timer timer = new Timer(2000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
		timer.start();
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent e) {
				// Without this the timer would keep a disposed dialog reading the file every two
				// seconds.
				timer.stop();
			}
		});
	}

	private void refresh() {
		if (!logFile.exists()) {
			textArea.setText("日志文件不存在：" + logFile);
			return;
		}
		// A file that is truncated and grows back to exactly the shown length is not read again.
		if (logFile.length() == shownLength)
			return;
		try {
			RandomAccessFile file = new RandomAccessFile(logFile, "r");
			try {
				shownLength = file.length();
				// For a 100000-byte file, start is 100000 - 65536 = 34464 and 65536 bytes are
				// read; a 1000-byte file is read from offset 0.
				long start = Math.max(0, shownLength - TAIL_BYTES);
				// The cast is safe because the size is at most TAIL_BYTES.
				byte[] bytes = new byte[(int) (shownLength - start)];
				file.seek(start);
				file.readFully(bytes);
				// Decoded with the platform charset. A start offset in the middle of a multibyte
				// character garbles only the first character shown.
				textArea.setText(new String(bytes, Charset.defaultCharset()));
				// Moving the caret to the end scrolls the view to the newest lines.
				textArea.setCaretPosition(textArea.getDocument().getLength());
			} finally {
				file.close();
			}
		} catch (IOException e) {
			textArea.setText("读取日志文件失败：" + e.getMessage());
		}
	}
}
