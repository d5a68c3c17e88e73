/*
 * Text view that paints a string resource itself in white 18dp text, wrapping it to the width
 * given through setWidth, which must be called first since the layout width is not read. onDraw
 * calls splitLines, which measures one character at a time and sets lineCount to 0 when no wrap is
 * needed. A single line is centred; wrapped lines start at x 10 and, unless the app language is 1,
 * get a hyphen where a word was split. onMeasure estimates height from the same width, so the view
 * grows with the line count.
 */
package com.velrotro.icontrol.view.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.velrotro.icontrol.connection.AppSettings;

import java.util.Arrays;

/**
 * 自定义TextView,用于绘制自动换行的文字内容
 * 
 */
public class MyTextView extends TextView {

	private Paint paint;
	private float spacing = 0f;
	private String text;

	private int viewWidth;// TextView View的宽
	private int lineWidth = -1;// 行宽
	private float textWidth;// 文本宽度
	private int lineCount;// 总行数
	/**
	 * When non-zero, this is the first baseline; otherwise the first baseline is the font height.
	 */
	private int fixedLineHeight;
	private String lastLine = "";
	private AppSettings settings;

	public MyTextView(Context context) {
		this(context, null);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		Context c = this.getContext();
		Resources r = c == null ? Resources.getSystem() : c.getResources();
		paint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 18, r.getDisplayMetrics()));
		settings = AppSettings.initInstance(context);
	}

	/**
	 * 将文本根据View的宽度分割成"行"至String数组并返回
	 * 
	 * @param width
	 * @return
	 */
	private String[] splitLines(float width) {

		// A line is cut once the range from start to end measures wider than width, and it
		// includes the character that overflowed.
		int start = 0;
		int lineIndex = 0;
		int length = text.length();
		textWidth = paint.measureText(text);
		int end = 1;

		// Text that fits sets lineCount to 0, so onDraw centres it.
		if (textWidth <= width) {
			lineCount = 0;
			String[] lines = new String[1];
			lines[0] = this.text;
			return lines;
		}

		// Slots come from total width over line width, e.g. 450 pixels of text on a 200-pixel line
		// gives 3; unused slots stay null, and onDraw stops at the first null.
		lineCount = (int) Math.ceil(textWidth / width);
		String[] lines = new String[lineCount];
		while (start < length) {
			if (paint.measureText(text, start, end) > width) {
				lines[lineIndex++] = (String) text.subSequence(start, end);
				start = end;
			}
			// When end reaches the text length, the rest becomes the last line.
			if (end == length) {
				lines[lineIndex] = (String) text.subSequence(start, end);
				break;
			}
			end++;
		}
		return lines;
	}

	public final void setDefaultLineHeight() {
		// Fixes the first baseline at 50 pixels instead of the font height.
		this.fixedLineHeight = 50;
		invalidate();
	}

	public final void setContent(int resId) {
		this.text = getResources().getString(resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (text == null) {
			return;
		}
		lineWidth = viewWidth;
		Paint.FontMetrics fm = paint.getFontMetrics();
		float h = fm.descent - fm.ascent;
		float x = 10;
		String[] lines;
		// Wider views keep 40 pixels back when splitting, e.g. a 300-pixel view wraps at 260.
		if (lineWidth - 10 > 0) {
			lines = splitLines(lineWidth - 40);
		} else {
			lines = splitLines(lineWidth);
		}
		float y = fixedLineHeight != 0 ? fixedLineHeight : h;
		boolean isFirst = true;
		if (lineCount == 0) {
			// e.g. a 300-pixel view and 120 pixels of text give x = 90.
			x = (viewWidth - textWidth) / 2;// 居中显示
		}
		System.out.printf("line indexs: %s\n", Arrays.toString(lines));
		for (String line : lines) {
			if (line == null) {
				break;
			}
			if(AppSettings.getAppLanguage()==1 || lineCount == 0 || isFirst){
				canvas.drawText(line, x, y, paint);
			}else{
				// 单词被断开时在下一行行首加连字符
				if(lastLine.lastIndexOf(" ") == lastLine.length()-1 || line.indexOf(" ") == 0){
					canvas.drawText(line, x, y, paint);
				}else{
					// Lines that are empty or a single space are skipped instead of being drawn as
					// a bare hyphen.
					if(!"".equals(line)&&!" ".equals(line)){
						canvas.drawText("-" + line, x, y, paint);
					}
				}
			}
			lastLine = line;
			// Later lines advance by font height plus leading, whatever fixedLineHeight is.
			y += h + fm.leading;
			isFirst = false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		try {
			int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

			int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

			lineWidth = viewWidth;
			textWidth = paint.measureText(text);
			// Line count as in onDraw's split width, e.g. 450 pixels of text over a 260-pixel line
			// gives 2.
			float line = (int) Math.ceil(textWidth / (lineWidth - 40));
			String strLine = String.valueOf(line);
			String tempStr = String.valueOf(strLine.charAt(2));
			if ("0".equals(tempStr)) {
				String[] strArr = strLine.split("\\.");
				strLine = strArr[0];
			}

			Float.valueOf(strLine).floatValue();

			Paint.FontMetrics fm = paint.getFontMetrics();
			float lineHeight = fm.descent - fm.ascent;
			// Height is lines times font height plus 20, e.g. 2 lines of 24 pixels gives 68; the
			// width is viewWidth plus 7.
			int viewHeight = (int) Math.ceil(lineHeight * line) + 20;
			setMeasuredDimension(viewWidth + 7, viewHeight);
		} catch (Exception e) {
			// Any exception while measuring leaves the view 7 pixels wide and 0 high.
			setMeasuredDimension(7, 0);
		}
	}

	@Override
	public void setWidth(int width) {
		// Stores the width used for splitting, centring and measuring; invalidate only repaints
		// and asks for no new measure.
		this.viewWidth = width;
		invalidate();
	}

}
