/*
 * Holds one polygon record: a name, a GeneralPath outline, an integer type code and an x/y point,
 * set once by the constructor and read back through getters.
 */
import java.awt.geom.GeneralPath;

/**
 * 1件のポリゴン情報を保持するクラス
 */
class Polygon
{
	private GeneralPath path;
	private String polygonName;
	private int type;
	private double x;
	private double y;
	
	/**
	 * ポリゴン種別
	 * 市区町村
	 */
	public static int TYPE_SHI_KU_CHO_SON=1;
	/**
	 * ポリゴン種別
	 * 大字・丁目
	 */
	public static int TYPE_OAZA_CHOME=2;
	/**
	 * TYPE_UNKNOWN is 0; the constructor accepts any int as the type without checking it against
	 * these codes.
	 */
	public static int TYPE_RAILROAD=3;
	public static int TYPE_PARK=4;
	public static int TYPE_SCHOOL=5;
	public static int TYPE_TEMPLE=6;
	public static int TYPE_GRAVEYARD=7;
	public static int TYPE_OTHER=8;
	public static int TYPE_RIVER=9;
	public static int TYPE_LAKE=10;
	public static int TYPE_BUILDING=11;
	public static int TYPE_UNKNOWN = 0;

	/**
	 * ポリゴン情報
	 * @param polygonName　ポリゴン名
	 * @param path　パス情報
	 * @param type　ポリゴン種別
	 * @param x X座標
	 * @param y Y座標
	 */
	Polygon(String polygonName,GeneralPath path,int type,double x, double y){
		this.polygonName=polygonName;
		// Stored by reference, so later edits to the caller's GeneralPath show through getPath.
		this.path=path;
		this.type=type;
		this.x=x;
		this.y=y;
	}
	
	GeneralPath getPath() {return path;}
	String getPolygonName(){return polygonName;}
	int getType(){return type;}
	double getX(){return x;}
	double getY(){return y;}
	
	/**
	 * Prints only the name, e.g. "[Polygon null]" for a null name.
	 */
	public String toString(){return "[Polygon "+polygonName+"]";}
	
	public static void main(String[] args)
	{
	}
}
