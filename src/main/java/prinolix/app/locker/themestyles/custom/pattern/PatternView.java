package prinolix.app.locker.themestyles.custom.pattern;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import prinolix.app.locker.themestyles.custom.OnPasswordListener;
import prinolix.app.locker.themestyles.data.entity.PatternTheme;
import prinolix.app.locker.themestyles.data.preference.PreferencesThemeHelper;
import prinolix.app.locker.themestyles.data.theme.ThemeHelper;

/**
 * 
 * This class make extra pattern selection in practice mode such as the Android
 * Settings Pattern selection.
 */
public class PatternView extends View {

    /**
     * Provides a strategy for highlighting nodes in the grid. This is
     * useful for loading state and success/failure.
     * 
     * 
     */
    public static interface HighlightMode {
        /**
         * Selects the state style based on the parameters.
         * 
         * @return the state value based on index and size. Should be valid as a
         *         parameter to the setNodeState() method of the PatternNodeDrawer.
         * @see {@linkplain PatternNodeDrawer#setNodeState(int)}
         */
        public int select(
                PatternNodeDrawer dot, int index, int size, int dx, int dy, int gridSize);
    }

    /**
     * Highlights every node of the pattern in the failure state, whatever its position.
     */
    public static class FailureHighlight implements HighlightMode {
        @Override
        public int select(PatternNodeDrawer dot, int index, int size, int dx, int dy, int gridSize) {
            // failure state
            return 4;
        }
    }

    /**
     * Highlights every node of the pattern in the success state.
     */
    public static class SuccessHighlight implements HighlightMode {
        @Override
        public int select(PatternNodeDrawer dot, int index, int size, int dx, int dy, int gridSize) {
            // success state
            return 3;
        }
    }

    /**
     * Marks every node of the pattern as active, with no success or failure coloring.
     */
    public static class NoHighlight implements HighlightMode {
        @Override
        public int select(PatternNodeDrawer dot, int index, int size, int dx, int dy, int gridSize) {
            // active state
            return 1;
        }
    }

    /**
     * Iterates through Point iterator returning the center points of each
     * element.
     * 
     * 
     */
    private class CenterIterator implements Iterator<Point> {

        private Iterator<Point> nodeIterator;

        public CenterIterator(Iterator<Point> nodeIterator) {
            this.nodeIterator = nodeIterator;
        }

        @Override
        public boolean hasNext() {
            return nodeIterator.hasNext();
        }

        @Override
        public Point next() {
            Point p = nodeIterator.next();
            // The grid is indexed [x][y], matching how initPainter fills it.
            PatternNodeDrawer dot = nodes[p.x][p.y];
            return dot.getCenter();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    protected Paint linePaint;

    /**
     * A grid of node drawers.
     */
    protected PatternNodeDrawer[][] nodes;

    /**
     * The array of points defining the selection pattern.
     */
    protected List<Point> pattern;

    /**
     * A set of the currently visited points.
     */
    protected Set<Point> visitedPoints;

    /**
     * The size in pixels of the view.
     * */
    protected int size;

    /**
     * The side length of each square in the grid on which the nodes are overlaid.
     */
    protected int cellSize;

    /**
     * The touch radius around each node's center.
     */
    protected int hitRadius;

    /**
     * The value defining NxN grid dimensions.
     */
    protected int gridSize;

    /**
     * Indicates whether the view should vibrate on certain events.
     */
    protected boolean vibrateEnabled;

    /**
     * The pattern that the user should input.
     */
    protected List<Point> correctPattern;

    /**
     * The highlighting of the correct pattern outside practice mode.
     */
    protected HighlightMode defaultHighlight;

    /**
     * The point representing the last touch event in pixels.
     */
    protected Point touchPoint;

    /**
     * The point representing the last touch event in terms of cells.
     */
    protected Point cellPoint;

    /**
     * Whether the user is touching the view or not.
     */
    protected boolean touching;

    /**
     * Indicates whether this view is for practice mode, or in other words, the
     * user input.
     */
    protected boolean practiceMode = true;

    /**
     * Indicates whether the testPracticePattern() method has been run or not.
     */
    protected boolean practiceTested;

    /**
     * Highlighting for failure cases.
     */
    protected HighlightMode failureHighlight;

    /**
     * Highlighting for success cases.
     */
    protected HighlightMode successHighlight;

    /**
     * The handler of this view.
     */
    protected Handler handler;

    /**
     * The vibrator which will be used for perform vibrations when cell is
     * touched conditions.
     */
    protected Vibrator vibrator;

    private OnPasswordListener mOnPasswordListener;
    PatternTheme theme;
    Context context;
    

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
	this.context = context;
	size              = 100;
        gridSize          = 3;
        nodes             = new PatternNodeDrawer[0][0];
        correctPattern    = Collections.emptyList();
        defaultHighlight  = new NoHighlight();
        touchPoint        = new Point(-1, -1);
        cellPoint         = new Point(-1, -1);
        touching          = false;
        practiceTested    = false;
        failureHighlight  = new FailureHighlight();
        successHighlight  = new SuccessHighlight();
        handler           = new Handler();
        vibrator          =
                (Vibrator) getContext().getSystemService(
                        Context.VIBRATOR_SERVICE);
        setPracticeMode(true);

	// The theme must be set before the first size change, because initPainter reads its icon ids
	// and line color.
	theme = (PatternTheme)ThemeHelper.getInstance(context).getTheme(0,0);
        
    }

    private void appendNewPoint(Point p) {

        /*
         * The new point should be added if:
         * 
         * 1. There is not a jump. Jumps come in x,2 or 2,y or 2,2 pairs
         * 2. If there is a jump, the middle point is not already visited
         * 3. The new point is not already visited
         */

        // patch a point into standard flow
        Point mp = null;
        boolean jump = false;

        // mp starts as a copy of p, so only the axes that jumped are changed below.
        mp = new Point(p);
        if (pattern != null && !pattern.isEmpty()) {
            // a jump over a node also adds the middle node, unless it has
            // already been traversed.

            int size = pattern.size();
            Point last = pattern.get(size - 1);

            // Only jumps of exactly two cells along a row, a column or a diagonal add a middle
            // node. For example, last (0,0) and p (2,2) give mp (1,1). A move like (0,0) to (2,1)
            // adds nothing.
            if (Math.abs(p.x - last.x) == 2 && p.y == last.y) {
                mp.x = (p.x + last.x) / 2;
                jump = true;
            } else if (Math.abs(p.y - last.y) == 2 && p.x == last.x) {
                mp.y = (p.y + last.y) / 2;
                jump = true;
            } else if (Math.abs(p.x - last.x) == 2
                    && Math.abs(p.y - last.y) == 2) {
                mp.x = (p.x + last.x) / 2;
                mp.y = (p.y + last.y) / 2;
                jump = true;
            }
        }

        if (jump && !visitedPoints.contains(mp)) {
            // The skipped middle node goes in before p, so the list keeps the order in which the
            // finger crossed the nodes.
            appendPattern(pattern, mp);
            visitedPoints.add(mp);
        }

        appendPattern(pattern, p);
        visitedPoints.add(p);
    }

    private void appendPattern(List<Point> pattern, Point point) {
        // The point must lie inside the grid, or the array index fails.
        PatternNodeDrawer dot = nodes[point.x][point.y];
        // active state
        dot.setNodeState(1);

        pattern.add(point);
    }

    /**
     * Resets the state of the pattern.
     * 
     * @param pattern the pattern
     */
    private void clearPattern(List<Point> pattern) {
        // Only node states are reset here. The caller clears the list itself.
        for (Point p : pattern) {
            PatternNodeDrawer dot = nodes[p.x][p.y];
            // idle state
            dot.setNodeState(0);
        }
    }

    private Resources getThemeResouces() {
        return context.getResources();
    }

    private void initLinePainter(float nodeSize) {
	int lineColor = getThemeResouces().getColor(theme.getLineColor());
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The stroke is 5% of the node size. For example, a 75 px node gives a 3.75 px line.
        linePaint.setStrokeWidth(nodeSize * 0.05f);
    }

    private void initPainter() {
        // Rebuilding the grid gives fresh idle nodes, so any node states shown before are lost.
        nodes = new PatternNodeDrawer[gridSize][gridSize];

        // For example, size 300 on a 3x3 grid gives cellSize 100, nodeSize 75, hitRadius 37 and
        // offset 50. Node centers then fall at 50, 150 and 250 on each axis.
        cellSize = size / gridSize;

        float nodeSize = 0.75f * cellSize;
        hitRadius = (int) (nodeSize / 2f);

        // offset
        int offset = cellSize / 2;

        Resources resources = getThemeResouces();
        for (int y = 0; y < gridSize; y++) {
            for (int x = 0; x < gridSize; x++) {
                int px = x * cellSize + offset;
                int py = y * cellSize + offset;

                // The icons are read row by row, so the theme's icon arrays need at least gridSize
                // * gridSize entries.
                int idx = y * gridSize + x;

                nodes[x][y] =
                        new PatternNodeDrawer(
                                this.context,
                                resources,
                                nodeSize,
                                new Point(px, py),
                                true,
                                 theme.imgIconIds[idx],
                                theme.imgActiveIconIds[idx]);
            }
        }

        if (!practiceMode) {
            loadPattern(correctPattern, defaultHighlight);
        }

        initLinePainter(nodeSize);
    }

    /**
     * Sets the state of the nodes using the highlighting mode.
     * 
     * @param pattern the pattern
     * @param highlight the highlighter
     */
    private void loadPattern(List<Point> pattern, HighlightMode highlight) {
        int i = 0, size = pattern.size();

        for (Point p : pattern) {
            PatternNodeDrawer dot = nodes[p.x][p.y];
            // index and size let a HighlightMode vary the state along the pattern. The returned
            // state must be a valid setNodeState argument.
            int state =
                    highlight.select(dot, i, size, p.x, p.y, gridSize);
            dot.setNodeState(state);
            i++;
        }
    }

    private void testPracticePattern() {
        practiceTested = true;

        // The check goes through List.equals, so order and element equality both count. A right
        // set of nodes drawn in a different order fails.
        boolean success = pattern.equals(correctPattern);
        HighlightMode highlight =
                success ? successHighlight : failureHighlight;

        loadPattern(pattern, highlight);

	if(mOnPasswordListener != null)
		mOnPasswordListener.onPasswordDetected(new Gson().toJson(pattern));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Point> pattern2 = correctPattern;
        if (practiceMode) {
            pattern2 = pattern;
        }
        if (PreferencesThemeHelper.getInstance(context).isPatternVisibleOnDrawing()) {
            Point p = null;
            Iterator<Point> pi = new CenterIterator(pattern2.iterator());
            if (pi.hasNext()) {
                p = pi.next();
                while (pi.hasNext()) {
                    Point np = pi.next();
                    // Lines join consecutive node centers in pattern order.
                    canvas.drawLine(p.x - 1, p.y - 1, np.x - 1, np.y - 1,
                            linePaint);
                    p = np;
                }
                // While touching, a trailing line runs from the last node to the finger.
                if (touching) {
                    canvas.drawLine(p.x - 1, p.y - 1, touchPoint.x, touchPoint.y,
                            linePaint);
                }
            }
        }

        // Nodes are drawn after the lines so the icons sit on top of them.
        for (int y = 0; y < gridSize; y++) {
            for (int x = 0; x < gridSize; x++) {
                PatternNodeDrawer dot = nodes[x][y];
                dot.draw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // force measurements to be square
        int measureSpec = widthMeasureSpec;
        // The width spec is passed for both axes, so the view's height follows its width.
        super.onMeasure(measureSpec, measureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // the view is square, so the width defines the size
        size = w;

        // A size change rebuilds all nodes, so a pattern drawn in practice mode stays in the list
        // but its nodes go back to idle.
        initPainter();

        if (!practiceMode) {
            loadPattern(correctPattern, defaultHighlight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!practiceMode) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                touching = false;
                testPracticePattern();
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_DOWN: {
                // A new touch after a finished attempt starts from an empty pattern.
                if (practiceTested) {
                    resetPractice();
                }

		if(mOnPasswordListener != null)
			mOnPasswordListener.onPasswordStart();

                // There is no break here on purpose. ACTION_DOWN falls into ACTION_MOVE, so the
                // first touch can already select a node.
                touching = true;
            }
            case MotionEvent.ACTION_MOVE: {
                float xf = event.getX();
                float yf = event.getY();

                int x = touchPoint.x = (int) xf;
                int y = touchPoint.y = (int) yf;

                // Touches outside the view give cells outside 0..gridSize-1 and are ignored below.
                cellPoint.x = x / cellSize;
                cellPoint.y = y / cellSize;
                if (cellPoint.x >= 0 && cellPoint.x < gridSize &&
                        cellPoint.y >= 0 && cellPoint.y < gridSize) {
                    PatternNodeDrawer dot = nodes[cellPoint.x][cellPoint.y];
                    Point center = dot.getCenter();

                    int dx = (int) Math.sqrt(Math.pow(xf - center.x, 2) +
                            Math.pow(yf - center.y, 2));
                    // A node is taken only within hitRadius of its center, so the gaps between
                    // nodes select nothing.
                    if (dx < hitRadius && !visitedPoints.contains(cellPoint)) {
                        if (vibrateEnabled) {
                            vibrator.vibrate(35);
                        }
                        // cellPoint is reused on every event, so a copy is stored.
                        appendNewPoint(new Point(cellPoint));
                    }
                }
                invalidate();
                return true;
            }
            default: {
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Resets the view.
     */
    public void reset() {
        resetPractice();
        invalidate();
    }

    /**
     * Reset the view in practice mode.
     */
    public void resetPractice() {
        // Node states are reset before the list is emptied, since clearPattern needs the points.
        clearPattern(pattern);
        pattern.clear();
        visitedPoints.clear();
        practiceTested = false;
    }

    public void setOnPasswordListener(OnPasswordListener l) {
	this.mOnPasswordListener = l;
    }

    /**
     * Whether the view is in practice mode.
     * 
     * @param practiceMode practice mode
     */
    public void setPracticeMode(boolean practiceMode) {
        // When called from the constructor, correctPattern is empty and the grid is 0x0, so
        // nothing is touched yet.
        practiceTested = false;

        this.practiceMode = practiceMode;
        if (practiceMode) {
            // Entering practice mode starts new lists instead of clearing the old ones.
            pattern = new ArrayList<Point>();
            visitedPoints = new HashSet<Point>();
            clearPattern(correctPattern);
        } else {
            clearPattern(pattern);
            loadPattern(correctPattern, defaultHighlight);
        }
    }

    public void setTheme(PatternTheme t) {
        // A theme with the same id is ignored, so the grid is not rebuilt.
        if (t.getId() != theme.getId()) {
            theme = t;
            initPainter();//if practice mode, all pattern items will be reset
            invalidate();
        }
    }
}
