package cn.valritra.zhmm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.valritra.zhmm.vo.MapBean;

import java.util.ArrayList;

/**
 * A picker wheel of MapBean labels: five rows, the middle one selected between two lines. Dragging
 * moves the selection row by row (selecting), lifting the finger settles it (endSelect); both pass
 * the selected MapBean's index and text.
 */
public class WheelView extends View {
	private static final int VISIBLE_ROWS = 5;

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}

	private ArrayList<MapBean> data = new ArrayList<MapBean>();
	private int selected = 0;
	private float offset = 0;
	private float lastY;
	private final int itemHeight;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSelectListener onSelectListener;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setColor(0xFF999999);
		textPaint.setTextAlign(Paint.Align.CENTER);
		selectedPaint.setTextSize(textSize * 1.1f);
		selectedPaint.setColor(0xFF333333);
		selectedPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(2);
	}

	public void setData(ArrayList<MapBean> data) {
		this.data = data == null ? new ArrayList<MapBean>() : data;
		if (selected >= this.data.size()) {
			selected = Math.max(0, this.data.size() - 1);
		}
		offset = 0;
	}

	public void refreshData(ArrayList<MapBean> data) {
		setData(data);
		invalidate();
	}

	public void setDefault(int index) {
		if (index >= 0 && index < data.size()) {
			selected = index;
			offset = 0;
			invalidate();
		}
	}

	public int getSelected() {
		return data.isEmpty() ? -1 : selected;
	}

	public String getSelectedText() {
		return data.isEmpty() ? "" : data.get(selected).value;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(itemHeight * VISIBLE_ROWS, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		int half = VISIBLE_ROWS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int position = selected + i;
			if (position < 0 || position >= data.size()) {
				continue;
			}
			Paint paint = i == 0 ? selectedPaint : textPaint;
			float rowCenter = centerY + i * itemHeight + offset;
			float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2f;
			String text = data.get(position).value;
			canvas.drawText(text == null ? "" : text, centerX, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				offset += event.getY() - lastY;
				lastY = event.getY();
				int before = selected;
				while (offset > itemHeight / 2f && selected > 0) {
					selected--;
					offset -= itemHeight;
				}
				while (offset < -itemHeight / 2f && selected < data.size() - 1) {
					selected++;
					offset += itemHeight;
				}
				// no rows beyond the ends
				offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
				if (before != selected && onSelectListener != null && !data.isEmpty()) {
					onSelectListener.selecting(data.get(selected).index, data.get(selected).value);
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				offset = 0;
				invalidate();
				if (onSelectListener != null && !data.isEmpty()) {
					onSelectListener.endSelect(data.get(selected).index, data.get(selected).value);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
