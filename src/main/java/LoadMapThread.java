/*
 * Runs a background pass once a second that loads or frees the detail data of each MapData in the
 * shared map, based on where it lies relative to the panel's visible area. Main fills the map and
 * passes it to both the panel and this thread. A map inside the preload area gets its gyousei and
 * si_tyo data loaded, but only when zoom is above 0.05. A map outside the wider keep area has that
 * data freed. Any change triggers a repaint, and the map is handed back to the panel after every
 * pass.
 */
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Map;

class LoadMapThread extends Thread {
	
	private Map maps;
	private MapPanel panel;
	/**
	 * Multiple of the visible width and height added on each side to form the load area.
	 */
	private double preLoadCoefficient; // preload範囲
	/**
	 * Kept larger than preLoadCoefficient, so maps between the two areas are neither loaded nor
	 * freed.
	 */
	private double keepCoefficient; // mapdata破棄範囲
	
	/**
	 * preLoadCoefficient: visibleAreaに対しての読み込み範囲倍率。<br>		
	 * keepCoefficient: visibleAreaに対しての破棄範囲倍率。
	 * @param maps
	 * @param panel
	 */
	LoadMapThread(Map maps, MapPanel panel) {
		this.maps = maps;
		this.panel = panel;
		preLoadCoefficient = 1.0;
		keepCoefficient = 2.0;
	}
	
	public void run() {
		MapData mapData;
		Rectangle2D visibleArea, preLoadArea, keepArea;
		Iterator itr;
		boolean mapChanged;
		double zoom;

		while (true) {
			try {
				// Sleep first, so a pass that throws still waits before the next one.
				Thread.sleep(1000);
				zoom = panel.getZoom();
				mapChanged = false;

				itr = maps.entrySet().iterator();
				while (itr.hasNext()) {
					Map.Entry entry = (Map.Entry) itr.next();
					mapData = (MapData) entry.getValue();

					// With visible x=0 and width 100, preload spans x -100..200 and keep spans x
					// -200..300.
					visibleArea = panel.getVisibleArea();
					// 読み込み範囲
					preLoadArea = new Rectangle2D.Double(
						visibleArea.getX() - visibleArea.getWidth() * preLoadCoefficient,
						visibleArea.getY() - visibleArea.getHeight() * preLoadCoefficient,
						visibleArea.getWidth() + visibleArea.getWidth() * preLoadCoefficient * 2,
						visibleArea.getHeight() + visibleArea.getHeight() * preLoadCoefficient * 2);
					// 保持範囲
					keepArea = new Rectangle2D.Double(
						visibleArea.getX() - visibleArea.getWidth() * keepCoefficient,
						visibleArea.getY() - visibleArea.getHeight() * keepCoefficient,
						visibleArea.getWidth() + visibleArea.getWidth() * keepCoefficient * 2,
						visibleArea.getHeight() + visibleArea.getHeight() * keepCoefficient * 2);

					if (preLoadArea.intersects(mapData.getBounds())) {
						// within the preload area
						if (zoom > 0.05) {
							if (!mapData.hasGyousei()) {
								System.out.println("Loaded " + entry.getKey() + ".");
								mapData.loadGyousei();
								mapChanged = true;
							}
							if (!mapData.hasSi_tyo()) {
								System.out.println("Loaded " + entry.getKey() + ".");
								mapData.loadSi_tyo();
								mapChanged = true;
							}
						}
					} else if (keepArea.intersects(mapData.getBounds())) {
						// keep the mapData
					} else {
						// free the mapData
						if (mapData.hasGyousei()) {
							System.out.println("Freed " + entry.getKey() + ".");
							mapData.freeGyousei();
							mapChanged = true;
						}
						if (mapData.hasSi_tyo()) {
							System.out.println("Freed " + entry.getKey() + ".");
							mapData.freeSi_tyo();
							mapChanged = true;
						}
					}
				}

				// One repaint per pass, however many maps changed.
				if (mapChanged) {
					panel.repaint();
				}
			} catch (Exception e) {
				System.err.println("Failed to load map.");
				e.printStackTrace(System.err);
			}
			// Outside the try, so it runs even after a failed pass.
			panel.setMapData(maps);
		}
	}
	
	public static void main(String[] arg) {
	}
}
