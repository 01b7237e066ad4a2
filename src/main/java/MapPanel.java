/*
 * Draws every sheet's outline and any loaded layers through one affine transform built from the
 * zoom (pixels per map metre) and the centre. Drags, wheel turns and zoom calls change these
 * values and then request a repaint. getVisibleArea inverts the same state, so a caller can tell
 * which map region is on screen.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.JPanel;

/**
 * 地図を描画するパネル。ドラッグで移動、マウスホイールで拡大縮小する。
 */
class MapPanel extends JPanel {

	private Map maps = new HashMap();
	private volatile double zoom = 1; // pixel/m
	private volatile double centerX, centerY; // 表示中心の地図座標
	private int lastX, lastY;

	MapPanel() {
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				lastX = e.getX();
				lastY = e.getY();
			}
			public void mouseDragged(MouseEvent e) {
				// Screen y grows downward but map y grows north, so the signs differ. A drag of
				// (+100, +50) px at zoom 0.5 moves the centre by (-200, +100) m.
				centerX -= (e.getX() - lastX) / zoom;
				centerY += (e.getY() - lastY) / zoom;
				// Resetting the last point makes each later drag event move the view only by its
				// own delta.
				mousePressed(e);
				repaint();
			}
			public void mouseWheelMoved(MouseWheelEvent e) {
				// A rotation of -1 (away from the user) multiplies the zoom by 1.25, and +1
				// multiplies it by 0.8.
				zoom(zoom * Math.pow(1.25, -e.getWheelRotation()));
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addMouseWheelListener(mouse);
	}

	void setMapData(Map maps) {this.maps = maps;}
	double getZoom() {return zoom;}

	void zoom(double zoom) {
		this.zoom = zoom;
		repaint();
	}

	void moveToCenter() {
		Rectangle2D all = null;
		for (Iterator itr = maps.values().iterator(); itr.hasNext();) {
			Rectangle2D bounds = ((MapData) itr.next()).getBounds();
			all = all == null ? bounds : all.createUnion(bounds);
		}
		centerX = all.getCenterX();
		centerY = all.getCenterY();
	}

	Rectangle2D getVisibleArea() {
		double width = getWidth() / zoom, height = getHeight() / zoom;
		return new Rectangle2D.Double(centerX - width / 2, centerY - height / 2, width, height);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		// 地図座標から画面座標へ (北が上)
		AffineTransform at = new AffineTransform(zoom, 0, 0, -zoom,
			getWidth() / 2.0 - centerX * zoom, getHeight() / 2.0 + centerY * zoom);
		for (Iterator itr = maps.values().iterator(); itr.hasNext();) {
			MapData mapData = (MapData) itr.next();
			g2.draw(at.createTransformedShape(mapData.getBounds()));
			draw(g2, at, mapData.getGyousei());
			draw(g2, at, mapData.getSi_tyo());
		}
	}

	private void draw(Graphics2D g, AffineTransform at, List polygons) {
		if (polygons == null) {
			return;
		}
		for (Iterator itr = polygons.iterator(); itr.hasNext();) {
			Polygon polygon = (Polygon) itr.next();
			g.draw(at.createTransformedShape(polygon.getPath()));
			// Only the label anchor goes through the transform; the text itself is drawn unscaled
			// at that screen point.
			Point2D label = at.transform(new Point2D.Double(polygon.getX(), polygon.getY()), null);
			g.drawString(polygon.getPolygonName(), (float) label.getX(), (float) label.getY());
		}
	}
}
