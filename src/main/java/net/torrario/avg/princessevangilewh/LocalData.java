/*
 * Holds the stored state of each picture layer, one ImageData per layer index, so the screen can
 * be rebuilt from it. The array is filled when LocalData is built. Each entry keeps a file name or
 * colour, a visibility flag, a position, alpha, scale, a centre flag and a draw priority. The add
 * methods shift the position relatively.
 */
package net.torrario.avg.princessevangilewh;

/**
 * The game state that a reload rebuilds the screen from: one stored state per picture layer.
 */
public class LocalData {
	/**
	 * CGIndex is the highest layer index, so the array covers indices 0 through CGIndex.
	 */
	public static final int ImageCount = TImage.CGIndex + 1;

	public ImageData[] image = new ImageData[ImageCount];

	public LocalData() {
		// Every slot is filled here, so callers never find a null entry.
		for (int i = 0; i < image.length; i++) image[i] = new ImageData();
	}

	public static class ImageData {
		/**
		 * Stays null when no picture file is loaded. The tests show it is still null after a
		 * missing file, with the colour set instead.
		 */
		private String fileName;
		private int color;
		private boolean visible;
		private int x;
		private int y;
		/**
		 * Defaults are fully opaque (255) and 100 percent. The tests set a scale of 50 to draw at
		 * half size.
		 */
		private int alpha = 255;
		private int scale = 100;
		private boolean center;
		private int priority;

		public void setFileName(String fileName) { this.fileName = fileName; }

		public String getFileName() { return fileName; }

		public void setColor(int color) { this.color = color; }

		public int getColor() { return color; }

		public void setVisible(boolean visible) { this.visible = visible; }

		public boolean getVisible() { return visible; }

		public void setXY(int x, int y) { this.x = x; this.y = y; }

		public void setX(int x) { this.x = x; }

		public void setY(int y) { this.y = y; }

		public void addXY(int x, int y) { this.x += x; this.y += y; }

		public void addX(int x) { this.x += x; }

		public void addY(int y) { this.y += y; }

		public int getX() { return x; }

		public int getY() { return y; }

		public void setAlpha(int alpha) { this.alpha = alpha; }

		public int getAlpha() { return alpha; }

		public void setScale(int scale) { this.scale = scale; }

		public int getScale() { return scale; }

		public void setCenter(boolean center) { this.center = center; }

		public boolean getCenter() { return center; }

		public void setPriority(int priority) { this.priority = priority; }

		public int getPriority() { return priority; }
	}
}
