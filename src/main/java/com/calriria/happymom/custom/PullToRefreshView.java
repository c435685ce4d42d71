/*
 * Wraps a vertical content view with a hidden header above it and a footer below it, and turns
 * drags at the content's ends into pull-to-refresh and pull-to-load. onInterceptTouchEvent watches
 * moves and takes over the gesture once startPull accepts it. onTouchEvent then scrolls the whole
 * container by half the drag. On release it either parks the container to show the header or
 * footer and calls the listener, or springs back. New pulls are refused until the owner calls
 * onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package com.calriria.happymom.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calriria.happymom.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载的容器：第二个子view是列表(ListView/GridView/ScrollView)，
 * 列表在顶部时下拉露出头部，在底部时上拉露出尾部，松开时超过其高度就回调监听。
 */
public class PullToRefreshView extends LinearLayout {

	private View header;
	private View footer;
	private ImageView headerImg;
	private ImageView footerImg;
	private ProgressBar headerProgress;
	private ProgressBar footerProgress;
	private TextView headerText;
	private TextView footerText;
	private TextView updateText;
	/**
	 * This height is measured once. It serves both as the negative top margin that hides the
	 * header and as the pull distance needed to start a refresh.
	 */
	private int headerHeight;
	private int touchSlop;
	private float lastY;
	// 1:下拉 -1:上拉 0:没有拉动
	private int pull;
	private boolean refreshing;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.refresh_header, this, false);
		headerImg = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		updateText = (TextView) header.findViewById(R.id.pull_to_refresh_updated_at);
		footer = inflater.inflate(R.layout.refresh_footer, this, false);
		footerImg = (ImageView) footer.findViewById(R.id.pull_to_load_image);
		footerProgress = (ProgressBar) footer.findViewById(R.id.pull_to_load_progress);
		footerText = (TextView) footer.findViewById(R.id.pull_to_load_text);
		// Zero specs mean UNSPECIFIED in both directions, so the header reports its natural height
		// before any layout pass.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		lp.topMargin = -headerHeight;
		// The header is inserted at index 0, so the content from XML becomes child 1, which
		// startPull reads.
		addView(header, 0, lp);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is added only after the XML children exist, so it comes last and sits below
		// the content.
		addView(footer);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 尾部放在列表下面、容器之外，按自身高度测量
		footer.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	/**
	 * Sets pull to 1 or -1 and returns true when a drag should become a pull. A downward drag past
	 * the touch slop starts a header pull only if the content is already at its top and a header
	 * listener exists; an upward drag starts a footer pull under the mirror conditions. For
	 * example, with a 16 px slop, a 20 px downward drag on a list at its top gives pull = 1.
	 */
	private boolean startPull(float dy) {
		View content = getChildAt(1);
		if (refreshing) {
			return false;
		}
		if (dy > touchSlop && !content.canScrollVertically(-1) && headerListener != null) {
			pull = 1;
		} else if (dy < -touchSlop && !content.canScrollVertically(1) && footerListener != null) {
			pull = -1;
		}
		return pull != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
			pull = 0;
			return false;
		}
		// Returning true on a move takes over the rest of the gesture: the content receives a
		// cancel, and later events go to onTouchEvent.
		return ev.getAction() == MotionEvent.ACTION_MOVE && startPull(ev.getY() - lastY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - lastY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pull = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pull == 0 && !startPull(dy)) {
				return true;
			}
			// 拉动距离减半，有阻力的感觉
			int offset = (int) Math.max(0, dy * pull / 2);
			// For example, with pull = 1 and a 100 px downward drag, offset is 50 and scrollTo(0,
			// -50) reveals 50 px of the header. With pull = -1 and dy = -100, offset is also 50,
			// but the view scrolls down to reveal the footer. Dragging back past the start clamps
			// offset at 0.
			scrollTo(0, -pull * offset);
			boolean over = offset >= (pull == 1 ? headerHeight : footer.getMeasuredHeight());
			if (pull == 1) {
				headerImg.setRotation(over ? 180 : 0);
				headerText.setText(over ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
			} else {
				footerImg.setRotation(over ? 180 : 0);
				footerText.setText(over ? R.string.pull_to_refresh_footer_release_label : R.string.pull_to_refresh_footer_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The release check reads the actual scroll position. For example, with a 60 px
			// header, a 130 px drag gives offset 65 and triggers a refresh, while a 100 px drag
			// gives 50 and springs back.
			if (pull == 1 && -getScrollY() >= headerHeight) {
				refreshing = true;
				scrollTo(0, -headerHeight);
				showRefreshing(headerImg, headerProgress, headerText, R.string.pull_to_refresh_refreshing_label);
				headerListener.onHeaderRefresh(this);
			} else if (pull == -1 && getScrollY() >= footer.getMeasuredHeight()) {
				refreshing = true;
				scrollTo(0, footer.getMeasuredHeight());
				showRefreshing(footerImg, footerProgress, footerText, R.string.pull_to_refresh_footer_refreshing_label);
				footerListener.onFooterRefresh(this);
			} else {
				scrollTo(0, 0);
			}
			pull = 0;
			return true;
		}
		return true;
	}

	private void showRefreshing(ImageView img, ProgressBar progress, TextView text, int label) {
		img.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		text.setText(label);
	}

	private void reset() {
		refreshing = false;
		scrollTo(0, 0);
		headerImg.setRotation(0);
		headerImg.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
		headerText.setText(R.string.pull_to_refresh_pull_label);
		footerImg.setRotation(0);
		footerImg.setVisibility(View.VISIBLE);
		footerProgress.setVisibility(View.GONE);
		footerText.setText(R.string.pull_to_refresh_footer_pull_label);
	}

	/**
	 * Ends a header refresh. Until this method or onFooterRefreshComplete runs, refreshing stays
	 * true and every drag is refused.
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// The caller's text is a prefix, followed by the current month-day and 24-hour time.
		updateText.setText(lastUpdated + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		reset();
	}

	public void onFooterRefreshComplete() {
		reset();
	}

	/**
	 * With no listener set for a direction, pulls in that direction never start.
	 */
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
