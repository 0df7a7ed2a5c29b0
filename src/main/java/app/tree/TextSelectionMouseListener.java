/*
 * Mouse listener for a text component that records every press point and, for the right button
 * (BUTTON3), shows a popup holding one CopyAction created with this listener. getWordAt finds the
 * span of word characters around an offset by scanning left and right until isWordChar fails, and
 * returns null for null or empty text or an empty span. The component, the last press point and
 * the word lookup are exposed to the package through static accessors.
 */
package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * テキストコンポーネント上の押下位置を記録し、右クリックでポップアップメニューを表示するマウスリスナーです。
 * <p>押下位置にある単語を取り出す処理を提供します。</p>
 * <p>単語境界の検出には文字種判定を使用します。</p>
 * @see MouseAdapter
 * @see JTextComponent
 */
public class TextSelectionMouseListener extends MouseAdapter {
	
	// 最後にマウスが押された位置
	private Point pressPoint;
	private final JTextComponent component;
	private final JPopupMenu popupMenu;
	private final boolean editable;
	
	/**
	 * コンストラクタ。
	 * 対象となるJTextComponentを受け取り、コンテキストメニューを初期化します。
	 *
	 * @param component JTextComponentインスタンス
	 * @param editable boolean
	 */
	public TextSelectionMouseListener(JTextComponent component, boolean editable) {
        this.component = component;
        this.editable = editable;
        /// コンテキストメニュー
        popupMenu = new JPopupMenu();
        popupMenu.add(new CopyAction(this));
	}
	
	/**
	 * マウスボタン押下時の処理を行います。
	 * 押下位置を記録し、右クリック時にポップアップメニューを表示します。
	 *
	 * @param e MouseEvent
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		// 押下位置を記録
		pressPoint = e.getPoint();
		// The point is stored before the button check, so it reflects the last press of any
		// button.
		if (e.getButton() == MouseEvent.BUTTON3) {
			popupMenu.show(component, e.getX(), e.getY());
		}
	}
	
	/**
	 * 指定位置の単語を返します。
	 *
	 * @param component JTextComponentインスタンス
	 * @param offset 文字インデックス
	 * @return 単語文字列
	 */
	private String getWordAt(JTextComponent component, int offset) {
		String text = component.getText();
		// Null or empty text yields null without any scan.
		if (text == null || text.length() == 0) return null;
		int start = findWordStart(text, offset);
		int end   = findWordEnd(text, offset);
		// An offset on a non-word character gives no word: in "ab cd" at offset 2 the start scan
		// returns 3 and the end scan returns 2, so null results.
		if (start >= end) return null;
		return text.substring(start, end);
	}
	
	/**
	 * 単語開始位置を返します。
	 *
	 * @param text テキスト
	 * @param offset 文字インデックス
	 * @return 単語開始インデックス
	 */
	private int findWordStart(String text, int offset) {
		String[] delimiters = Strings.getDelimiters();
		int pos = offset;
		// Scans left from offset; the first non-word character ends the word, which starts just
		// after it, or at 0 if none is found. offset must be below text.length(), or charAt
		// throws.
		while (pos >= 0) {
			boolean wordChar = isWordChar(text.charAt(pos));
			if (delimiters != null) {
				return wordChar ? 1 : 0;
			}
			if (!wordChar) {
				return pos + 1;
			}
			pos--;
		}
		return 0;
	}
	
	/**
	 * 単語終了位置を返します。
	 *
	 * @param text テキスト
	 * @param offset 文字インデックス
	 * @return 単語終了インデックス
	 */
	private int findWordEnd(String text, int offset) {
		String[] delimiters = Strings.getDelimiters();
		int pos = offset;
		// Scans right from offset; the end is the first non-word position, exclusive, or
		// text.length() if none. An offset equal to the length returns the length at once.
		while (pos < text.length()) {
			boolean wordChar = isWordChar(text.charAt(pos));
			if (delimiters != null) {
				return wordChar ? 1 : 0;
			}
			if (!wordChar) {
				return pos;
			}
			pos++;
		}
		return text.length();
	}
	
	/**
	 * 単語を構成する文字かどうかを判定します。
	 *
	 * @param ch 文字
	 * @return 単語を構成する文字ならtrue
	 */
	private boolean isWordChar(char ch) {
		// Word characters are any non-whitespace character except the double quote, comma and the
		// pairs () [] {} <>; in "f(x)" the offset 2 gives the word "x".
		return !Character.isWhitespace(ch) && ch != '"' && ch != ',' && ch != '(' && ch != ')' && ch != '[' && ch != ']' && ch != '{' && ch != '}'
				&& ch != '<' && ch != '>';
	}

	/**
	 * Static accessors let other classes in the package, such as the CopyAction given this
	 * listener, reach the component, the press point and the word lookup.
	 */
	static JTextComponent getComponent(TextSelectionMouseListener listener) {
		return listener.component;
	}

	static Point getPressPoint(TextSelectionMouseListener listener) {
		return listener.pressPoint;
	}

	static String findWordAt(TextSelectionMouseListener listener, JTextComponent component, int offset) {
		return listener.getWordAt(component, offset);
	}
}
