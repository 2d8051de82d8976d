/*
 * Drives the SHMList view through SHMRecycleViewManager the way JS would. Props go in through
 * updateProperties and commands through receiveCommand, and events come back as receiveEvent calls
 * that JsHost records. Each row is built from a row template whose nodes become native views laid
 * out by Yoga, and ${key} placeholders are filled from the row's data map. The helpers turn Java
 * maps and lists into native React maps and lay the view out at a fixed 320 by 470 px. They also
 * run the main looper and walk view trees to find nodes by class. The tests cover row building,
 * clicks, layout managers, refresh and load-more, the collapsing header, splice, scrolling and
 * video marking.
 */
package com.jaltetro.shmlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.jaltetro.shihuimiao.AppReactPackage;
import com.jaltetro.shihuimiao.R;
import com.jaltetro.shihuimiao.rnhost.JsHost;
import com.jaltetro.shmlist.recyclerview.SHMRecycleListView;
import com.jaltetro.shmlist.template.ImageLabelView;
import com.jaltetro.shmlist.template.RcvAdapter;
import com.jaltetro.shmlist.template.SHMRecycleImageTextView;
import com.jaltetro.shmlist.template.SHMRecycleImageView;
import com.jaltetro.shmlist.template.SHMRecycleProgressBar;
import com.jaltetro.shmlist.template.SHMRecycleTextView;
import com.jaltetro.shmlist.template.SHMRecycleTitleView;
import com.jaltetro.shmlist.template.SHMSurfaceView;
import com.jaltetro.shmlist.template.SHMYogaLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SHMList view (com.jaltetro.shmlist) through its manager, as JS drives it. */
@RunWith(RobolectricTestRunner.class)
public class SHMListTest {
    private ReactApplicationContext app;
    private JsHost js;
    private ThemedReactContext ctx;
    private SHMRecycleViewManager manager;

    @Before
    public void setUp() {
        RuntimeEnvironment.getApplication().setTheme(R.style.AppTheme);   // the activity's theme in the app
        app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        js = JsHost.attach(app);
        ctx = new ThemedReactContext(app, app);
        // This guard stops a later setUp in the same process from initializing Fresco a second
        // time.
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication());
        // get() throws NoSuchElementException if the package registers no manager named SHMList.
        manager = (SHMRecycleViewManager) new AppReactPackage().createViewManagers(app).stream()
                .filter(m -> m.getName().equals("SHMList")).findFirst().get();
    }

    /**
     * Arguments alternate key, then value. An odd count throws ArrayIndexOutOfBoundsException on
     * the last key, and a repeated key keeps its later value.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Row template "1": a 100dp row with a text and a nested row layout holding an image and a clickable "buy" text. */
    private static Map<String, Object> template() {
        // The nested row is 40dp high and comes after the 20dp title text. Its top is therefore
        // 20, and the buy text starts to the right of the 40dp image at x 40.
        Map<String, Object> row = map("type", "view", "style", map("flexDirection", "row", "height", 40.0), "children", Arrays.asList(
                map("type", "image", "content", "${pic}", "style", map("width", 40.0, "height", 40.0)),
                map("type", "text", "content", "buy", "isClickAble", true, "onPress", "buy", "fontSize", 12.0)));
        return map("1", map("type", "view", "style", map("height", 100.0), "children", Arrays.asList(
                map("type", "text", "content", "${title}", "fontSize", 14.0, "style", map("height", 20.0)), row)));
    }

    private static List<Object> items(int n) {
        List<Object> list = new ArrayList<>();
        // Every item uses template 1; item i gets the title "Item i" and its own pic URL.
        for (int i = 0; i < n; i++) list.add(map("template", "1", "title", "Item " + i, "pic", "http://img.example/" + i + ".png"));
        return list;
    }

    private void props(SHMScrollView view, Object... kv) {
        // Only values at odd indexes are converted, and keys stay strings. Cloning leaves the
        // caller's array untouched.
        Object[] nat = kv.clone();
        for (int i = 1; i < nat.length; i += 2) {
            if (nat[i] instanceof Map) nat[i] = Arguments.makeNativeMap((Map<String, Object>) nat[i]);
            if (nat[i] instanceof List) nat[i] = Arguments.makeNativeArray((List<?>) nat[i]);
        }
        // A ReactStylesDiffMap carries only the props given, so a later call here changes those
        // props and leaves the rest as they were set.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(nat)));
        layout(view);
    }

    private static void layout(View view) {
        // Three measure and layout passes, each followed by 600 ms of looper time, let posted work
        // and animations run. Any relayout they cause is then measured again.
        for (int i = 0; i < 3; i++) {
            // Sizes asserted as plain pixel numbers, such as a 60 px row for a 20dp text plus a
            // 40dp block, rely on the Robolectric default density of 1.
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 320, 470);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    private SHMScrollView list(Object... kv) {
        SHMScrollView view = manager.createViewInstance(ctx);
        view.setId(11);
        // The defaults come first, so a rowTemplate or numColumns a test appends later wins in
        // JavaOnlyMap.of.
        List<Object> all = new ArrayList<>(Arrays.asList("rowTemplate", template(), "numColumns", 1));
        all.addAll(Arrays.asList(kv));
        props(view, all.toArray());
        return view;
    }

    private static SHMRecycleListView rows(SHMScrollView view) {
        // Rows are children of this RecyclerView, so getChildAt reaches only rows that are laid
        // out.
        return view.findViewById(R.id.rcv);
    }

    /**
     * The walk is depth-first with the parent first and children in index order, so get(0) is the
     * first match in that order.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), type, out);
        return out;
    }

    private List<ReadableMap> events(String name) {
        List<ReadableMap> out = new ArrayList<>();
        // Each recorded receiveEvent call has the event name at index 1 and the payload at index
        // 2. Matching payloads are kept in call order.
        for (JsHost.JsCall c : js.calls("receiveEvent")) if (c.args().get(1).equals(name)) out.add((ReadableMap) c.args().get(2));
        return out;
    }

    private void command(SHMScrollView view, String name, Object... args) {
        // The arguments reach the manager as a single native array, in the order given.
        manager.receiveCommand(view, manager.getCommandsMap().get(name), Arguments.makeNativeArray(Arrays.asList(args)));
        layout(view);
    }

    @Test
    public void rowsAreBuiltFromTheTemplateAndBoundToData() {
        Map<String, Object> all = new HashMap<>(template());
        all.put("2", map("type", "view", "children", Arrays.asList(
                map("type", "title", "content", "${array_t}"), map("type", "progress", "progress", "30", "width", "100", "height", "6"),
                map("type", "imageText", "content", "${tag}", "rect", Arrays.asList(0.0, 0.0, 12.0, 12.0)),
                map("type", "imageLabel", "content", "${label}", "style", map("width", 60.0, "height", 20.0)),
                map("type", "video", "visiable", "playerVisiable", "style", map("height", 80.0)))));
        // The data prop is a pair of rows and a flag. With true the rows are replaced, while
        // adapterAppendsHeaderRemovalNullDataAndFooterRefresh shows false appending them.
        SHMScrollView view = list("rowTemplate", all, "data", Arrays.asList(Arrays.asList(items(1).get(0),
                map("template", "2", "array_t", Arrays.asList(Arrays.asList("  Title", "new")), "tag", "http://img.example/t.png", "label", "Hot")), true));

        View first = rows(view).getChildAt(0), second = rows(view).getChildAt(1);
        // The root view of each row carries the id R.id.root.
        assertEquals(R.id.root, first.getId());
        List<SHMRecycleTextView> texts = find(first, SHMRecycleTextView.class, new ArrayList<>());
        assertEquals("Item 0", texts.get(0).getText().toString());
        assertEquals("buy", texts.get(1).getText().toString());
        // Child 1 of the row is the nested row node, because the template lists the title text
        // first.
        SHMYogaLayout nested = (SHMYogaLayout) ((ViewGroup) first).getChildAt(1);
        assertEquals(1, find(nested, SHMRecycleImageView.class, new ArrayList<>()).size());
        // Yoga placed the nested row under the 20dp text, its image and text side by side.
        assertEquals(20, nested.getTop());
        assertEquals(40, nested.getChildAt(1).getLeft());

        // contains is used because the title view's text need not equal the first string of the
        // array exactly.
        assertTrue(find(second, SHMRecycleTitleView.class, new ArrayList<>()).get(0).getText().toString().contains("Title"));
        assertEquals(1, find(second, SHMRecycleProgressBar.class, new ArrayList<>()).size());
        assertEquals(1, find(second, SHMRecycleImageTextView.class, new ArrayList<>()).size());
        // The imageLabel node holds its own text view, and that view shows the bound label value.
        assertEquals("Hot", find(find(second, ImageLabelView.class, new ArrayList<>()).get(0), SHMRecycleTextView.class, new ArrayList<>()).get(0).getText().toString());
        assertEquals(1, find(second, SHMSurfaceView.class, new ArrayList<>()).size());
    }

    @Test
    public void rowAndNodeClicksReachJs() {
        SHMScrollView view = list("data", Arrays.asList(items(3), true));
        View second = rows(view).getChildAt(1);
        // A click on the row sends onReceiveClick with the row's index. A click on the clickable
        // buy text sends onReceiveItemPress with the index and the node's onPress value as event.
        second.performClick();
        assertEquals(1, events("onReceiveClick").get(0).getInt("index"));
        find(second, SHMRecycleTextView.class, new ArrayList<>()).get(1).performClick();
        ReadableMap press = events("onReceiveItemPress").get(0);
        assertEquals(1, press.getInt("index"));
        assertEquals("buy", press.getString("event"));
    }

    @Test
    public void numColumnsAndWaterfallChooseTheLayout() {
        // numColumns 1 with no waterfall gives a linear list. A value of 2 gives a two-span grid,
        // whose first two rows share one top because they sit side by side.
        assertTrue(rows(list("data", Arrays.asList(items(4), true))).getLayoutManager() instanceof LinearLayoutManager);
        SHMScrollView grid = list("numColumns", 2, "data", Arrays.asList(items(4), true));
        assertEquals(2, ((GridLayoutManager) rows(grid).getLayoutManager()).getSpanCount());
        assertEquals(rows(grid).getChildAt(0).getTop(), rows(grid).getChildAt(1).getTop());
        // The waterfall flag goes in its own update here, ahead of numColumns and data, and the
        // result is a two-span staggered grid.
        SHMScrollView waterfall = manager.createViewInstance(ctx);
        props(waterfall, "rowTemplate", template(), "isWaterfall", true);
        props(waterfall, "numColumns", 2, "data", Arrays.asList(items(4), true));
        assertEquals(2, ((StaggeredGridLayoutManager) rows(waterfall).getLayoutManager()).getSpanCount());
    }

    @Test
    public void pullToRefreshSendsOnReceiveRefreshAndLoadingStatusClosesIt() {
        SHMScrollView off = list("pullToRefresh", false, "data", Arrays.asList(items(2), true));
        SmartRefreshLayout refresh = off.findViewById(R.id.refresh);
        // autoRefresh(0) returns false when pull-to-refresh is off. It returns true when a refresh
        // starts, and one more layout then reaches Refreshing and sends a single onReceiveRefresh.
        assertFalse(refresh.autoRefresh(0));
        SHMScrollView on = list("pullToRefresh", true, "data", Arrays.asList(items(2), true));
        refresh = on.findViewById(R.id.refresh);
        assertTrue(refresh.autoRefresh(0));
        layout(on);
        assertEquals(1, events("onReceiveRefresh").size());
        assertEquals(RefreshState.Refreshing, refresh.getState());
        // loadingStatus 2 ends the refresh and returns the layout to None.
        props(on, "loadingStatus", 2);
        assertEquals(RefreshState.None, refresh.getState());
    }

    @Test
    public void draggingSendsScrollEventsAndLoadMoreNearTheEnd() {
        SHMScrollView view = list("onEndReachedThreshold", 0.5, "data", Arrays.asList(items(20), true));
        SHMRecycleListView rv = rows(view);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // The finger goes down at y 400, then moves up 20 px at a time from 380 to 100 between
        // t+20 and t+300 ms, for 300 px in all. It lifts at t+400.
        for (int y = 380; y >= 100; y -= 20) rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 100, 0));
        layout(view);
        assertTrue(events("onReceiveScroll").size() > 0);
        assertTrue(events("onReceiveScroll").get(events("onReceiveScroll").size() - 1).getMap("contentOffset").getInt("y") > 0);
        // Exactly one load-more is expected with a threshold of 0.5, even though the drag and the
        // layout that follows produce many scroll events.
        assertEquals(1, events("onReceiveLoadMore").size());
    }

    @Test
    public void fullListLoadedShowsTheEndRowAndFooterTitleComesBack() {
        SHMScrollView view = list("footerTitle", map("normal", "more coming"), "data", Arrays.asList(items(2), true));
        // fullListLoaded adds one end row after the data rows, so 2 items count 3, and it turns
        // auto load-more off. Clearing the flag drops that row, and the refresh footer shows the
        // footerTitle normal text again.
        props(view, "fullListLoaded", true);
        SHMRecycleListView rv = rows(view);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("已加载全部", ((TextView) rv.findViewById(R.id.txt_no_data)).getText().toString());
        assertFalse(((SmartRefreshLayout) view.findViewById(R.id.refresh)).autoLoadMore());
        props(view, "fullListLoaded", false);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("more coming", ((TextView) view.findViewById(R.id.refresh).findViewById(R.id.txt)).getText().toString());
    }

    @Test
    public void headerFoldAndMarginTopSizeTheCollapsingHeader() {
        // Sizes are in dp. The header is marginTopHeight high and folds down to marginTopHeight
        // minus headerFoldHeight, 200 - 50 = 150. A fold of 300, more than the header, gives a
        // minimum of 0.
        SHMScrollView view = list("marginTopHeight", 200.0, "headerFoldHeight", 50.0, "data", Arrays.asList(items(9), true));
        CollapsingToolbarLayout coll = view.findViewById(R.id.coll);
        int d = Math.round(ctx.getResources().getDisplayMetrics().density);
        assertEquals(200 * d, coll.getLayoutParams().height);
        assertEquals(150 * d, coll.getMinimumHeight());   // folds down to topSpace - bottomSpace
        props(view, "headerFoldHeight", 300.0);
        assertEquals(0, coll.getMinimumHeight());
    }

    @Test
    public void headerAndFooterViewsBecomeRows() {
        SHMScrollView view = list("data", Arrays.asList(items(2), true));
        View header = new com.jaltetro.shmlist.section.HeaderManager().createViewInstance(ctx);
        View footer = new com.jaltetro.shmlist.section.FooterManager().createViewInstance(ctx);
        // Header and footer children become the first and last adapter rows, so 2 data rows count
        // 4. The first data row then sits at child 1 but reports index 0 when clicked.
        manager.addView(view, header, 0);
        manager.addView(view, footer, 1);
        layout(view);
        SHMRecycleListView rv = rows(view);
        assertEquals(4, rv.getAdapter().getItemCount());
        assertTrue(rv.getChildAt(0) == header);
        rv.getChildAt(1).performClick();
        assertEquals(0, events("onReceiveClick").get(0).getInt("index"));
    }

    @Test
    public void spliceReplacesInsertsAndRemovesRows() {
        SHMScrollView view = list("data", Arrays.asList(items(4), true));
        SHMRecycleListView rv = rows(view);
        List<Object> two = Arrays.asList(map("template", "1", "title", "New A"), map("template", "1", "title", "New B"));
        command(view, "splice", 1, 1, two);   // reload item 1, insert the second after it
        // Splice takes a start, a delete count and new items. Four rows minus one plus two gives
        // 5: Item 0, New A, New B, Item 2, Item 3.
        assertEquals(5, rv.getCount());
        assertEquals("New A", rv.getDataByPosition(1).get("title"));
        assertEquals("New B", rv.getDataByPosition(2).get("title"));
        assertEquals("Item 2", rv.getDataByPosition(3).get("title"));
        command(view, "splice", 0, 3, new ArrayList<>());   // remove three from the top
        // Dropping the first three of those five leaves Item 2 and Item 3.
        assertEquals(2, rv.getCount());
        assertEquals("Item 2", find(rv.getChildAt(0), SHMRecycleTextView.class, new ArrayList<>()).get(0).getText().toString());
        command(view, "splice", 9, 0, two);   // past the end: append
        // A start of 9 is past the 2 rows, so the two items are appended, giving 4.
        assertEquals(4, rv.getCount());
        command(view, "splice", 0, 9, two);   // deleting more than there is: replace the list
        // Deleting 9 from 4 rows replaces the whole list with the two items.
        assertEquals(2, rv.getCount());
    }

    @Test
    public void scrollToOffsetScrollsToTheRowOrToTheTop() {
        SHMScrollView view = list("data", Arrays.asList(items(20), true));
        SHMRecycleListView rv = rows(view);
        command(view, "scrollToOffset", map("position", 6, "offset", 0.0));
        // scrollToOffset puts row 6 first in view and also sends onReceiveScrollBeginDragEvent.
        assertEquals(6, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
        assertFalse(events("onReceiveScrollBeginDragEvent").isEmpty());
        command(view, "scrollToOffset", map("position", -1));   // no position: back to the top
        assertEquals(0, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** A two-column waterfall of count rows, with a video node in the template and video data in the given rows. */
    private SHMScrollView waterfallWithVideos(int count, int... videoRows) {
        List<Object> data = items(count);
        // Each listed row gets a video URL and playerVisiable set to true, the data key that the
        // video node's visiable names.
        for (int i : videoRows) ((Map<String, Object>) data.get(i)).putAll(map("video", "http://v.example/" + i + ".mp4", "playerVisiable", true));
        Map<String, Object> tpl = template();
        ((Map<String, Object>) tpl.get("1")).put("children", new ArrayList<>((List<Object>) ((Map<String, Object>) tpl.get("1")).get("children")));
        ((List<Object>) ((Map<String, Object>) tpl.get("1")).get("children")).add(1, map("type", "video", "visiable", "playerVisiable", "style", map("height", 20.0)));
        SHMScrollView view = manager.createViewInstance(ctx);
        props(view, "rowTemplate", tpl, "isWaterfall", true);
        props(view, "numColumns", 2, "data", Arrays.asList(data, true));
        return view;
    }

    @Test
    public void waterfallVideoPlaysAndReplayVideoMovesIt() {
        SHMScrollView view = waterfallWithVideos(4, 1, 3);
        SHMRecycleListView rv = rows(view);
        assertEquals(true, rv.getDataByPosition(1).get("showVideo"));   // the first video item of a page is marked
        // replayVideo keeps the mark on video row 1 and leaves row 0, which has no video,
        // unmarked.
        command(view, "replayVideo");
        assertEquals(true, rv.getDataByPosition(1).get("showVideo"));
        assertNull(rv.getDataByPosition(0).get("showVideo"));
    }

    @Test
    public void unMountAndRemoveClippedSubviewsDropTheRowsOnlyWhenAsked() {
        // A window detach keeps the adapter unless removeClippedSubviews is true. The unMount
        // command drops the adapter with the default props.
        SHMScrollView kept = list("removeClippedSubviews", false, "data", Arrays.asList(items(2), true));
        rows(kept).onDetachedFromWindow();
        assertNotNull(rows(kept).getAdapter());
        SHMScrollView clipped = list("removeClippedSubviews", true, "data", Arrays.asList(items(2), true));
        rows(clipped).onDetachedFromWindow();
        assertNull(rows(clipped).getAdapter());
        SHMScrollView unmounted = list("data", Arrays.asList(items(2), true));
        command(unmounted, "unMount");
        assertNull(rows(unmounted).getAdapter());
    }

    /** In a window every layout asks for another, so the looper is run a bounded number of tasks. */
    private static void runTasks(int n) {
        // The loop stops early once the looper is idle, and the task count caps the relayout that
        // never ends.
        for (int i = 0; i < n && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void isHeaderAnimationUpFoldsTheHeaderAndOnTabChangeRestoresIt() {
        SHMScrollView view = manager.createViewInstance(ctx);
        // Unlike list(), this view sits in an activity window and is laid out by looper tasks
        // rather than by layout().
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view, new ViewGroup.LayoutParams(320, 470));
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("rowTemplate", Arguments.makeNativeMap(template()), "numColumns", 1,
                "marginTopHeight", 200.0, "headerFoldHeight", 50.0, "data", Arguments.makeNativeArray(Arrays.asList(items(20), true)))));
        AppBarLayout bar = view.findViewById(R.id.appbar);
        runTasks(200);
        // The scroll range is the header height minus its minimum, 200 - 150 = 50 px, so a top of
        // -50 means fully folded.
        assertEquals(50, bar.getTotalScrollRange());
        assertEquals(0, bar.getTop());
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("isHeaderAnimationUp", true)));
        runTasks(200);
        assertEquals(-50, bar.getTop());   // folded
        bar.setExpanded(true, false);      // opened by hand: it stays open until the tab changes
        runTasks(200);
        assertEquals(0, bar.getTop());
        // onTabChange folds the header again while isHeaderAnimationUp is still true. Setting that
        // prop to false reopens it.
        manager.receiveCommand(view, manager.getCommandsMap().get("onTabChange"), JavaOnlyArray.of());
        runTasks(200);
        assertEquals(-50, bar.getTop());
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("isHeaderAnimationUp", false)));
        runTasks(200);
        assertEquals(0, bar.getTop());
    }

    @Test
    public void waterfallScrolledPastItsFirstScreenPlaysTheVideoItemInView() {
        // In this 30-row two-column waterfall, rows 1 and 14 carry video data, and the drag
        // scrolls the list down.
        SHMScrollView view = waterfallWithVideos(30, 1, 14);
        SHMRecycleListView rv = rows(view);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 100; y -= 20) rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, 100, 100, 0));   // rests: no fling
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 100, 0));
        layout(view);
        // Once the list rests after the scroll, row 14 is marked showVideo.
        assertEquals(true, rv.getDataByPosition(14).get("showVideo"));
    }

    @Test
    public void clippedDetachClearsEveryRowAndReplayVideoAfterItIsANoOp() {
        SHMScrollView view = list("removeClippedSubviews", true, "data", Arrays.asList(items(3), true));
        SHMRecycleListView rv = rows(view);
        List<ViewGroup> rowViews = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rowViews.add((ViewGroup) rv.getChildAt(i));
        // All three rows fit on the 470 px screen, so each one has a laid-out view.
        assertEquals(3, rowViews.size());
        rv.onDetachedFromWindow();
        for (ViewGroup row : rowViews) assertEquals(0, row.getChildCount());   // each row and its nested row emptied
        command(view, "replayVideo");
        // After the clipped detach the adapter is gone, and replayVideo leaves it gone without
        // throwing.
        assertNull(rv.getAdapter());
    }

    @Test
    public void twoColumnsSetAgainAfterADetachKeepOneSpacing() {
        SHMScrollView view = list("numColumns", 2, "data", Arrays.asList(items(4), true));
        SHMRecycleListView rv = rows(view);
        // A two-column grid gets one item decoration, and setting numColumns 2 again after a
        // detach must not add a second.
        assertEquals(1, rv.getItemDecorationCount());
        rv.onDetachedFromWindow();
        props(view, "numColumns", 2);
        assertEquals(1, rv.getItemDecorationCount());
    }

    /** Row template "2" of one node, next to template "1". */
    private static Map<String, Object> with(Map<String, Object> node) {
        Map<String, Object> all = new HashMap<>(template());
        all.put("2", map("type", "view", "children", Arrays.asList(node)));
        return all;
    }

    @Test
    public void titleAndTextNodesBindPlainValues() {
        SHMScrollView title = list("rowTemplate", with(map("type", "title", "content", "${array_t}")),
                "data", Arrays.asList(Arrays.asList(map("template", "2", "array_t", Arrays.asList(Arrays.asList("Only")))), true));
        assertEquals("Only", find(rows(title).getChildAt(0), SHMRecycleTitleView.class, new ArrayList<>()).get(0).getText().toString());
        SHMScrollView text = list("rowTemplate", with(map("type", "text", "content", "${off}% off", "isStrikethrough", true, "fontSize", 12.0)),
                "data", Arrays.asList(Arrays.asList(map("template", "2", "off", "30")), true));
        SHMRecycleTextView off = find(rows(text).getChildAt(0), SHMRecycleTextView.class, new ArrayList<>()).get(0);
        assertEquals("30% off", off.getText().toString());
        // isStrikethrough sets the strike-through paint flag, and anti-aliasing is on as well.
        assertTrue(off.getPaint().isAntiAlias() && off.getPaint().isStrikeThruText());
    }

    @Test
    public void nullTemplatesAndImageDataWithoutUriAreTakenQuietly() {
        // initLayoutParams(null) must return without throwing. A pic given as a map with no uri
        // still lets the row bind its title.
        new SHMRecycleTextView(ctx).initLayoutParams(null);
        new SHMRecycleImageView(ctx).initLayoutParams(null);
        SHMScrollView view = list("data", Arrays.asList(Arrays.asList(map("template", "1", "title", "No pic", "pic", map("width", 40.0))), true));
        assertEquals("No pic", find(rows(view).getChildAt(0), SHMRecycleTextView.class, new ArrayList<>()).get(0).getText().toString());
    }

    @Test
    public void dataHeightKeepsTheWidthAndWrappedRowsFollowTheirContent() {
        Map<String, Object> all = new HashMap<>(template());
        // The inner view node takes its visibility from the more key and its height from the h
        // key.
        all.put("2", map("type", "view", "children", Arrays.asList(map("type", "text", "content", "${title}", "style", map("height", 20.0)),
                map("type", "view", "visiable", "more", "height", "h", "children", Arrays.asList(map("type", "text", "content", "x"))))));
        SHMScrollView view = list("rowTemplate", all, "data", Arrays.asList(Arrays.asList(map("template", "2", "title", "A", "more", true, "h", 40.0)), true));
        ViewGroup row = (ViewGroup) rows(view).getChildAt(0);
        // At density 1 the shown block spans the full 320 px width and the row is 20 + 40 = 60 px.
        // With more set to false the block drops out and the row is 20 px.
        assertEquals(320, row.getChildAt(1).getWidth());
        assertEquals(60, row.getHeight());
        props(view, "data", Arrays.asList(Arrays.asList(map("template", "2", "title", "A", "more", false, "h", 40.0)), true));
        assertEquals(20, rows(view).getChildAt(0).getHeight());
    }

    @Test
    public void adapterAppendsHeaderRemovalNullDataAndFooterRefresh() {
        SHMScrollView view = list("data", Arrays.asList(items(2), true));
        RcvAdapter adapter = (RcvAdapter) rows(view).getAdapter();
        List<String> seen = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // Each insert is recorded as start+count.
                seen.add(start + "+" + count);
            }
        });
        props(view, "data", Arrays.asList(items(1), false));
        // Data with false appends, so 1 item after 2 rows is a single insert of 1 at position 2.
        assertEquals(Arrays.asList("2+1"), seen);
        manager.addView(view, new com.jaltetro.shmlist.section.HeaderManager().createViewInstance(ctx), 0);
        layout(view);
        adapter.setHeaderView(null);
        layout(view);
        // Once the header is removed, Item 0 is the first row again.
        assertEquals("Item 0", find(rows(view).getChildAt(0), SHMRecycleTextView.class, new ArrayList<>()).get(0).getText().toString());
        adapter.refreshFooter(true);
        layout(view);
        // refreshFooter and setData(null) must both go through, and null data leaves no rows.
        adapter.setData(null);
        layout(view);
        assertEquals(0, rows(view).getChildCount());
    }
}
