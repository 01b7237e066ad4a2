/*
 * Reads one map sheet from its data directory. The constructor parses bounds.txt at once. The two
 * polygon layers are read only on demand by the load methods and dropped by the free methods, with
 * null meaning not loaded. Both layers go through one line parser that builds a closed outline per
 * line. The layer fields are volatile so that a load or free made on one thread is seen by
 * another.
 */
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * 1図郭分の地図データ。data/<図郭名>/ の bounds.txt (x y width height)、
 * gyousei.txt (大字・丁目) と si_tyo.txt (市区町村) (1行1ポリゴン: 名前 ラベルX ラベルY x1 y1 x2 y2 ...) を読む。
 */
class MapData {

	private String dir;
	private Rectangle2D bounds;
	private volatile List gyousei;
	private volatile List si_tyo;

	MapData(String dataDir, String mapName) throws IOException {
		dir = dataDir + "/" + mapName + "/";
		String[] f = Files.readString(Paths.get(dir + "bounds.txt")).trim().split("\\s+");
		bounds = new Rectangle2D.Double(Double.parseDouble(f[0]), Double.parseDouble(f[1]),
			Double.parseDouble(f[2]), Double.parseDouble(f[3]));
	}

	Rectangle2D getBounds() {return bounds;}
	boolean hasGyousei() {return gyousei != null;}
	void loadGyousei() throws IOException {gyousei = load("gyousei.txt", Polygon.TYPE_OAZA_CHOME);}
	void freeGyousei() {gyousei = null;}
	List getGyousei() {return gyousei;}
	boolean hasSi_tyo() {return si_tyo != null;}
	void loadSi_tyo() throws IOException {si_tyo = load("si_tyo.txt", Polygon.TYPE_SHI_KU_CHO_SON);}
	void freeSi_tyo() {si_tyo = null;}
	List getSi_tyo() {return si_tyo;}

	private List load(String fileName, int type) throws IOException {
		List polygons = new ArrayList();
		for (String line : Files.readAllLines(Paths.get(dir + fileName))) {
			String[] f = line.trim().split("\\s+");
			GeneralPath path = new GeneralPath();
			// Tokens 0 to 2 hold the name and the label point, so the outline starts at token 3.
			// For example, "A 5 5 0 0 10 0 10 10" gives (0,0), (10,0) and (10,10), and closePath
			// joins the last point back to (0,0).
			path.moveTo(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
			for (int i = 5; i < f.length; i += 2) {
				path.lineTo(Double.parseDouble(f[i]), Double.parseDouble(f[i + 1]));
			}
			path.closePath();
			polygons.add(new Polygon(f[0], path, type, Double.parseDouble(f[1]), Double.parseDouble(f[2])));
		}
		return polygons;
	}
}
