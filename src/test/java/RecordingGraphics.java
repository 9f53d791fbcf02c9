import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* Records a line for each region and frame drawn: the sheet, the region's origin and where. */
public class RecordingGraphics extends Graphics {

	public StringBuffer drawn = new StringBuffer();

	public void setColor(int rgb) {
	}

	public void fillRect(int x, int y, int w, int h) {
	}

	public void drawRegion(Image sheet, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
		drawn.append(sheet + " " + sx + "," + sy + " " + x + "," + y + "\n");
	}

	public void drawRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
		drawn.append("frame " + x + "," + y + "\n");
	}
}
