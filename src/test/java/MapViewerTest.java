/*
 * These JUnit tests drive the viewer against the sample sheets 53ab001 and 53ab002 under data.
 * They check the view geometry, the loading and freeing of layers, and the painted pixels. The
 * panel helper registers both sheets and sizes the panel to 800 by 600 px so the visible-area
 * numbers are predictable. drag and waitFor simulate mouse input and poll for background work. The
 * loader tests subclass MapPanel to count setMapData calls.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Test;

public class MapViewerTest {

	/**
	 * Raised by the counting panel subclass and polled by waitFor; volatile makes each write
	 * visible to the polling thread.
	 */
	static volatile int passes;
	Map maps = new HashMap();
	MapData sheet1, sheet2;

	MapPanel panel(MapPanel panel) throws IOException {
		maps.put("53ab001", sheet1 = new MapData("data", "53ab001"));
		maps.put("53ab002", sheet2 = new MapData("data", "53ab002"));
		panel.setSize(800, 600);
		panel.setMapData(maps);
		return panel;
	}

	static void drag(MapPanel panel, int dx, int dy) {
		// The press at (0,0) followed by a drag to (dx,dy) shifts the view by exactly (dx,dy)
		// pixels.
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false, 1));
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0, 0, dx, dy, 1, false, 1));
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 100 ms for about 10 s at most, then asserts, so a condition that never holds
		// fails the test instead of hanging it.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void startShowsEverySheetAtStartScale() throws Exception {
		Main.main(new String[0]);
		Rectangle2D union = new Rectangle2D.Double(0, 0, 12000, 2000); // both sample sheets
		Frame[] frames = Frame.getFrames();
		MapPanel panel = (MapPanel) ((MapFrame) frames[0]).shapePanel;
		Rectangle2D area = panel.getVisibleArea();
		assertTrue(frames.length == 1 && frames[0].isShowing() && area.contains(union));
		assertEquals(0.05, panel.getZoom(), 0);
		assertEquals(6000, area.getCenterX(), 1e-6);
		assertEquals(1000, area.getCenterY(), 1e-6);
	}

	@Test
	public void sheetReadsBoundsAndLoadsAndFreesLayers() throws Exception {
		MapData sheet = new MapData("data", "53ab001");
		assertEquals(new Rectangle2D.Double(0, 0, 2000, 2000), sheet.getBounds());
		assertFalse(sheet.hasGyousei());
		sheet.loadGyousei();
		sheet.loadSi_tyo();
		Polygon polygon = (Polygon) sheet.getGyousei().get(2);
		assertEquals("[Polygon 桜台]", polygon.toString());
		assertEquals(Polygon.TYPE_OAZA_CHOME, polygon.getType());
		assertEquals(new Rectangle2D.Double(0, 1000, 2000, 1000), polygon.getPath().getBounds2D());
		assertEquals(Polygon.TYPE_SHI_KU_CHO_SON, ((Polygon) sheet.getSi_tyo().get(0)).getType());
		sheet.freeGyousei();
		assertFalse(sheet.hasGyousei());
		assertTrue(sheet.hasSi_tyo());
	}

	@Test(expected = IOException.class)
	public void missingSheetThrows() throws Exception {
		new MapData("data", "99zz999");
	}

	@Test
	public void loaderLoadsNearSheetsOnlyWhenZoomedInAndFreesFarOnes() throws Exception {
		MapPanel panel = panel(new MapPanel() {
			void setMapData(Map maps) {
				super.setMapData(maps);
				passes++;
			}
		});
		panel.zoom(0.05);
		panel.moveToCenter();
		new LoadMapThread(maps, panel).start();
		// Waits for at least two setMapData calls before checking that nothing was loaded while
		// zoomed out to 0.05.
		waitFor(() -> passes > 1);
		assertFalse(sheet1.hasGyousei() || sheet1.hasSi_tyo() || sheet2.hasGyousei() || sheet2.hasSi_tyo());
		// drag the view from (6000, 1000) to sheet1's centre
		panel.zoom(1);
		// At zoom 1, a +5000 px drag moves the centre x from 6000 to 1000, the middle of sheet1's
		// 0 to 2000 bounds.
		drag(panel, 5000, 0);
		waitFor(() -> sheet1.hasGyousei() && sheet1.hasSi_tyo());
		assertFalse(sheet2.hasGyousei() || sheet2.hasSi_tyo());
		drag(panel, -100000, 0);
		waitFor(() -> !sheet1.hasGyousei() && !sheet1.hasSi_tyo());
	}

	@Test
	public void loaderWaitsBetweenPassesWhenASheetFailsToLoad() throws Exception {
		Path sheet = Files.createTempDirectory("53ab");
		Files.writeString(sheet.resolve("bounds.txt"), "0 0 2000 2000");
		// A single token cannot be parsed as a polygon line, so loading this layer fails on every
		// attempt.
		Files.writeString(sheet.resolve("gyousei.txt"), "broken");
		maps.put("broken", new MapData(sheet.getParent().toString(), sheet.getFileName().toString()));
		int[] count = {0};
		MapPanel panel = new MapPanel() {
			void setMapData(Map maps) {
				count[0]++;
			}
		};
		panel.setSize(800, 600);
		panel.zoom(1);
		new LoadMapThread(maps, panel).start();
		Thread.sleep(1500);
		// Fewer than five calls in 1.5 s means the loader paused between failing passes rather
		// than retrying at once.
		assertTrue(count[0] < 5);
	}

	@Test
	public void viewFollowsZoomCentreDragAndWheel() throws Exception {
		MapPanel panel = panel(new MapPanel());
		panel.zoom(0.5);
		panel.moveToCenter();
		// Zoom 0.5 on 800x600 px shows 1600x1200 m around (6000,1000), so x starts at 5200 and y
		// at 400.
		assertEquals(new Rectangle2D.Double(5200, 400, 1600, 1200), panel.getVisibleArea());
		drag(panel, 100, 50);
		// A drag of (100,50) px moves the centre by (-200,+100) m, to (5800,1100).
		assertEquals(new Rectangle2D.Double(5000, 500, 1600, 1200), panel.getVisibleArea());
		panel.dispatchEvent(new MouseWheelEvent(panel, MouseEvent.MOUSE_WHEEL, 0, 0, 0, 0, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
		// A rotation of -1 raises the zoom to 0.625, which shows 1280x960 m around the same
		// centre.
		assertEquals(new Rectangle2D.Double(5160, 620, 1280, 960), panel.getVisibleArea());
	}

	@Test
	public void paintDrawsLoadedPolygons() throws Exception {
		MapPanel panel = panel(new MapPanel());
		panel.zoom(1);
		panel.moveToCenter();
		drag(panel, 5000, 0);
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		panel.paint(image.getGraphics());
		// Sampled before the layer is loaded. With the centre at (1000,1000), pixel (400,450) maps
		// to map point (1000,850).
		int background = image.getRGB(400, 450);
		sheet1.loadGyousei();
		panel.paint(image.getGraphics());
		// on the edge x = 1000 between 本町一丁目 and 本町二丁目
		assertNotEquals(background, image.getRGB(400, 450));
	}
}
