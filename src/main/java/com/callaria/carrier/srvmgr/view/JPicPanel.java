/*
 * Panel that draws one image, unscaled, from the top-left corner under its children.
 */
package com.callaria.carrier.srvmgr.view;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * 以一个图片文件为背景（从左上角画起）的面板，文件不存在时没有背景图。
 */
public class JPicPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private Image image;

	public JPicPanel() {
	}

	public JPicPanel(String imageFile) {
		setImage(imageFile);
	}

	public void setImage(String imageFile) {
		// Passing null clears the image. A file that cannot be read still gives an ImageIcon, and
		// drawing it shows nothing.
		image = imageFile == null ? null : new ImageIcon(imageFile).getImage();
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Drawn at the image's natural size, so a smaller panel crops it and a larger one leaves a
		// margin.
		if (image != null)
			g.drawImage(image, 0, 0, this);
	}
}
