/*
 * Scans the "data" directory for entries named two digits, two letters and three digits, and
 * builds one MapData per match, keyed by its lowercase name. It then shows the frame, sets the
 * panel's zoom and centre, and starts LoadMapThread on the same map.
 */
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Main {
	
	private static MapFrame frame;
	private static Map maps;

	public static void main(String args[]) throws Exception {
		maps = new HashMap();
		frame = new MapFrame();
		frame.show();
		MapPanel shapePanel = (MapPanel) frame.shapePanel;

		System.out.println("Loading map infomation...");

		// 地図読み込み
		String dataDir = "data";
		// 地図データの入っているディレクトリを読み込み
		String[] fileList = new File(dataDir).list();
		final String patternString = "[0-9][0-9][a-zA-Z][a-zA-Z][0-9][0-9][0-9]";
		Pattern pattern = Pattern.compile(patternString);
		for (int i = 0; i < fileList.length; i++) {
			if (pattern.matcher(fileList[i]).matches()) {
				String mapName = fileList[i].toLowerCase();
				// The percentage counts every directory entry, matching or not; entry i=4 of 10
				// shows 50%.
				System.out.println("loading "+ mapName + "... ["+((int)((i+1)*100.0/fileList.length))+"%]");
				maps.put(mapName, new MapData(dataDir, mapName));
			}
		}
		System.out.println("Map information loading finished.");

		shapePanel.setMapData(maps);
		shapePanel.zoom(0.05);
		shapePanel.moveToCenter();
		shapePanel.repaint();
		
		new LoadMapThread(maps, shapePanel).start();
	}
}
