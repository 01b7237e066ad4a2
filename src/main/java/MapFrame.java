/*
 * A window holding one map panel at 800 by 600 pixels; closing it exits the program.
 */
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 地図を表示するウィンドウ。閉じるとプログラムを終了する。
 */
class MapFrame extends JFrame {

	JPanel shapePanel = new MapPanel();

	MapFrame() {
		super("Map Viewer");
		add(shapePanel);
		setSize(800, 600);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
	}
}
