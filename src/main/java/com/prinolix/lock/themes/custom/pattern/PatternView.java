/*
 * Pattern lock view on a square grid (3×3 by default) of `PatternNodeDrawer` nodes, each indexed
 * by [column][row]. In practice mode, touches add nodes to the drawn pattern. Lift-off compares
 * the pattern with the stored correct pattern, recolours the nodes as success or failure, and
 * reports the pattern as Gson JSON to the listener. In the other mode, the stored pattern is
 * displayed using the idle highlight. `onSizeChanged` and `setTheme` rebuild all node drawers
 * through `initPainter`, so node geometry follows the current view width and theme. Connecting
 * lines are drawn only when the preference for showing the pattern while drawing is on.
 */
package com.prinolix.lock.themes.custom.pattern;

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
import com.prinolix.lock.themes.custom.OnPasswordListener;
import com.prinolix.lock.themes.data.entity.PatternTheme;
import com.prinolix.lock.themes.data.preference.PreferencesThemeHelper;
import com.prinolix.lock.themes.data.theme.ThemeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PatternView extends View {

    private OnPasswordListener mOnPasswordListener;
    Gson gson = new Gson();
    Context context;

    /**
     * A strategy that returns the node state index applied to each node when a pattern is loaded;
     * the three implementations below ignore their arguments.
     */
    public interface HighlightMode {
        int select(PatternNodeDrawer node, int step, int pathLength, int row, int column, int sideNodes);
    }

    public static class FailureHighlight implements HighlightMode {
        @Override
        public int select(PatternNodeDrawer node, int step, int pathLength, int row, int column, int sideNodes) {
            return 4;
        }
    }

    public static class NoHighlight implements HighlightMode {
        @Override
        public int select(PatternNodeDrawer node, int step, int pathLength, int row, int column, int sideNodes) {
            return 1;
        }
    }

    public static class SuccessHighlight implements HighlightMode {
        @Override
        public int select(PatternNodeDrawer node, int step, int pathLength, int row, int column, int sideNodes) {
            return 3;
        }
    }

    /**
     * Turns grid coordinates from a pattern into the pixel centres of the matching nodes for line
     * drawing; removal is not supported.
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
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Point next() {
            Point node = nodeIterator.next();
            // Grid points hold the column in x and the row in y, matching the [x][y] layout of
            // nodeDrawers.
            PatternNodeDrawer nodeView = nodeDrawers[node.x][node.y];
            return nodeView.getCenter();
        }
    }


    /**
     * The pattern drawn by the user
     */
    protected List<Point> practicePattern;

    /**
     * Whether the current practice pattern has been finished.
     */
    protected boolean completed;

    /**
     * The size of mPattern grid, that is, a grid of n x n, not the view size. At
     * this point, gridSize=3
     */
    protected int gridSize;

    /**
     * The width of the view.
     */
    protected int viewSize;

    /**
     * Each {@link PatternNodeDrawer} to draw mPattern view.
     */
    protected PatternNodeDrawer[][] nodeDrawers;

    /**
     * Indicates the nodes that are visitd by user input.
     */
    protected Set<Point> visitedPoints;

    /**
     * Indicates the saved pattern.
     */
    protected List<Point> correctPattern;

    protected Paint linePaint;

    protected int cellSize;
    protected int hitRadius;

    protected HighlightMode idleHighlight;

    protected Point currentTouch;
    protected Point currentCell;

    /**
     * Indicates whether the user starts a practice
     */
    protected boolean touching;
    protected boolean practiceMode = true;

    public PatternView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;
        viewSize = 100;
        gridSize = 3;
        // Starts empty, so that calls made before the first size change touch no nodes;
        // `initPainter` fills it once the view has a width.
        nodeDrawers = new PatternNodeDrawer[0][0];
        correctPattern = Collections.emptyList();
        idleHighlight = new NoHighlight();
        currentTouch = new Point(-1, -1);
        currentCell = new Point(-1, -1);
        touching = false;
        completed = false;
        failureHighlight = new FailureHighlight();
        successHighlight = new SuccessHighlight();
        handler = new Handler();
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // At this point correctPattern is empty, so the clear inside `setPracticeMode` visits no
        // nodes; it only creates the practice pattern and visited set.
        setPracticeMode(true);
        theme = (PatternTheme) ThemeHelper.getInstance(context).getTheme(0, 0);


    }

    private void appendNewPoint(Point point) {
        Point currentPoint = new Point(point);
        boolean needAppendMore = false;

        // A jump of exactly two cells along a row, column or diagonal passes over a middle node.
        // For example, from (0,0) to (2,2) inserts (1,1) first. From (0,0) to (2,1), no middle
        // node is inserted.
        if (practicePattern != null && !practicePattern.isEmpty()) {
            Point lastPoint = practicePattern.get(practicePattern.size() - 1);

            // Append the middle point when the move from the last point to
            // the current one skips over a node in a row, column or diagonal.
            if (Math.abs(point.x - lastPoint.x) == 2 && point.y == lastPoint.y) {
                currentPoint.x = (point.x + lastPoint.x) / 2;
                needAppendMore = true;
            } else if (Math.abs(point.y - lastPoint.y) == 2 && point.x == lastPoint.x) {
                currentPoint.y = (point.y + lastPoint.y) / 2;
                needAppendMore = true;
            } else if (Math.abs(point.x - lastPoint.x) == 2 && Math.abs(point.y - lastPoint.y) == 2) {
                currentPoint.x = (point.x + lastPoint.x) / 2;
                currentPoint.y = (point.y + lastPoint.y) / 2;
                needAppendMore = true;
            }
        }

        // The middle node is added only if it was not already visited, so no node can appear twice
        // in the pattern.
        if (needAppendMore && !visitedPoints.contains(currentPoint)) {
            appendPattern(practicePattern, currentPoint);
            visitedPoints.add(currentPoint);
        }
        appendPattern(practicePattern, point);
        visitedPoints.add(point);
    }

    /**
     * Append a {@link PatternNodeDrawer} to the tail of the kept mPattern
     * grid.
     */
    private void appendPattern(List<Point> pattern, Point currentPoint) {
        PatternNodeDrawer nodeView = nodeDrawers[currentPoint.x][currentPoint.y];
        // State 1 marks the node as part of the pattern being drawn.
        nodeView.setNodeState(1);
        pattern.add(currentPoint);
    }

    /**
     * Clear the previously drawn mPattern.
     */
    private void clearPattern(List<Point> pattern) {
        for (Point point : pattern) {
            PatternNodeDrawer nodeView = nodeDrawers[point.x][point.y];
            nodeView.setNodeState(0);
        }
    }

    private Resources getThemeResouces() {
        return context.getResources();
    }

    private void initLinePainter(float nodeSize) {
        int color = getThemeResouces().getColor(theme.getLineColor());
        linePaint = new Paint();
        linePaint.setColor(color);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        linePaint.setStrokeWidth(nodeSize * 0.05f);
    }

    private void initPainter() {
        nodeDrawers = new PatternNodeDrawer[gridSize][gridSize];
        // For a width of 300 on a 3×3 grid: cellSize 100, nodeSize 75, hitRadius 37, offset 50, so
        // the node centres are at 50, 150 and 250 on each axis.
        cellSize = viewSize / gridSize;
        float nodeSize = cellSize * 0.75f;

        hitRadius = (int) (nodeSize / 2);
        int offset = cellSize / 2;
        Resources themeResources = getThemeResouces();

        for (int y = 0; y < gridSize; y++) {
            for (int x = 0; x < gridSize; x++) {
                // Theme icon arrays are read in row-major order, so position runs from 0 at
                // top-left to gridSize² − 1 at bottom-right.
                int position = y * gridSize + x;
                nodeDrawers[x][y] = new PatternNodeDrawer(context, themeResources, //
                        nodeSize, //
                        new Point(x * cellSize + offset, y * cellSize + offset), //
                        true,
                        theme.imgIconIds[position], //
                        theme.imgActiveIconIds[position]
                );
            }
        }
        if (!practiceMode) {
            loadPattern(correctPattern, idleHighlight);
        }
        initLinePainter(nodeSize);
    }

    /**
     * Load a mPattern.
     */
    private void loadPattern(List<Point> pattern, HighlightMode mode) {
        for (int i = 0; i < pattern.size(); i++) {
            Point currentPoint = pattern.get(i);
            PatternNodeDrawer nodeView = nodeDrawers[currentPoint.x][currentPoint.y];
            nodeView.setNodeState(mode.select(nodeView, i, pattern.size(), currentPoint.x, currentPoint.y, gridSize));
        }
    }

    protected HighlightMode failureHighlight;

    protected HighlightMode successHighlight;

    protected Handler handler;

    protected boolean vibrateEnabled;

    protected Vibrator vibrator;

    PatternTheme theme;

    /**
     * Test practice mPattern
     */
    private void testPracticePattern() {
        completed = true;
        HighlightMode mode;
        // List equality compares points in order, so the same nodes visited in a different order
        // count as a failure.
        if (practicePattern.equals(correctPattern)) {
            mode = successHighlight;
        } else {
            mode = failureHighlight;
        }

        // The final state is applied to every node in the drawn pattern, replacing the started
        // state set during drawing.
        loadPattern(practicePattern, mode);

        //check done
        if (mOnPasswordListener != null)
            mOnPasswordListener.onPasswordDetected(gson.toJson(practicePattern));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Point> currentPattern;
        if (practiceMode) {
            currentPattern = practicePattern;
        } else {
            currentPattern = correctPattern;
        }
        // Lines are drawn before the nodes, so node icons appear on top of them. The -1 offset is
        // applied to the node centres but not to the finger position.
        if (PreferencesThemeHelper.getInstance(context).isPatternVisibleOnDrawing()) {
            CenterIterator centerIterator = new CenterIterator(currentPattern.iterator());

            if (centerIterator.hasNext()) {
                Point lastPoint = centerIterator.next();
                while (centerIterator.hasNext()) {
                    Point startPoint = centerIterator.next();
                    canvas.drawLine(lastPoint.x - 1f, lastPoint.y - 1f, //
                            startPoint.x - 1f, startPoint.y - 1f, linePaint);
                    lastPoint = startPoint;
                }

                // While the finger is down, a trailing line connects the last node to the current
                // touch point.
                if (touching) {
                    canvas.drawLine(lastPoint.x - 1f, lastPoint.y - 1f, //
                            currentTouch.x, currentTouch.y, linePaint);
                }
            }
        }
        for (int y = 0; y < gridSize; ++y) {
            for (int x = 0; x < gridSize; ++x) {
                nodeDrawers[x][y].draw(canvas);

            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is also passed as the height spec, so both dimensions are measured
        // against the same constraint.
        int size = widthMeasureSpec;
        super.onMeasure(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewSize = w;
        // Rebuilding the node drawers resets their icon states, because new drawers start idle.
        initPainter();
        if (!practiceMode) {
            loadPattern(correctPattern, idleHighlight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!practiceMode) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch after a finished attempt first clears the old pattern and its node
                // states.
                if (completed) {
                    resetPractice();
                }
                if (mOnPasswordListener != null)
                    mOnPasswordListener.onPasswordStart();
                touching = true;
                // fall through to handle the touch position
            case MotionEvent.ACTION_MOVE:
                float realX = event.getX();
                float realY = event.getY();
                currentTouch.x = (int) realX;
                currentTouch.y = (int) realY;
                // Integer division maps pixels to cells. With cellSize 100, a touch at (160,40)
                // falls in cell (1,0), whose centre (150,50) is about 14 px away, within the 37 px
                // hit radius, so the node is added. Small negative coordinates truncate to cell 0
                // but fail the distance test.
                currentCell.x = currentTouch.x / cellSize;
                currentCell.y = currentTouch.y / cellSize;
                if (currentCell.x >= 0 && currentCell.x < gridSize && currentCell.y >= 0 && currentCell.y < gridSize) {
                    PatternNodeDrawer nodeView = nodeDrawers[currentCell.x][currentCell.y];
                    if ((int) Math.sqrt(Math.pow(realX - nodeView.getCenter().x, 2) + Math.pow(realY - nodeView.getCenter().y, 2)) < hitRadius) {
                        // new point added !
                        if (!visitedPoints.contains(currentCell)) {
                            // make a vibration
                            if (vibrateEnabled) {
                                vibrator.vibrate(35);
                            }
                            // `currentCell` is reused on every event, so a copy is stored in the
                            // pattern.
                            appendNewPoint(new Point(currentCell));
                        }
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Clearing `touching` before redrawing removes the trailing line to the finger.
                touching = false;
                testPracticePattern();
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Reset and clear current Pattern
     */
    public void reset() {
        resetPractice();
        invalidate();
    }

    public void resetPractice() {
        // Node states are cleared before the list is emptied, because `clearPattern` needs the
        // points to find their nodes.
        clearPattern(practicePattern);
        practicePattern.clear();
        visitedPoints.clear();
        completed = false;
    }

    public void setOnPasswordListener(OnPasswordListener onPasswordListener) {
        this.mOnPasswordListener = onPasswordListener;
    }

    /**
     * Switch between Practice and Idle mode. This function will also reset the
     * mPattern.
     *
     * @param practiceMode When it is set to true, use Practice mode.
     */
    public void setPracticeMode(boolean practiceMode) {
        completed = false;
        this.practiceMode = practiceMode;

        if (practiceMode) {
            practicePattern = new ArrayList<Point>();
            visitedPoints = new HashSet<Point>();
            // Entering practice mode starts a fresh pattern and visited set, and returns the
            // stored pattern's nodes to idle.
            clearPattern(correctPattern);
        } else {
            clearPattern(practicePattern);
            loadPattern(correctPattern, idleHighlight);
        }
    }

    public void setTheme(PatternTheme theme) {
        this.theme = theme;

        // The node drawers are rebuilt with the new theme's icons, and then any pattern in
        // progress is cleared.
        initPainter();
        reset();
    }
}
