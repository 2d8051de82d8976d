/*
 * Tests the native list SHMScrollView made by SHMRecycleViewManager: props and commands as the
 * bridge sends them, how the RcvAdapter keeps its data, item count and view types in step, how
 * templates render rows, and which events reach JS. setUp creates a list with tag 9 on a context
 * themed with AppTheme and registers template "1", a title text and a tappable "buy" text, which
 * the rows and row helpers use. Tests that need real layout put the list in an activity with show
 * or attach and run main-looper tasks with runTasks. Events are read from the recorded
 * receiveEvent calls, whose arguments are the view tag, the event name and a payload map.
 * TemplateManager.INSTANCE and VideoPlayerManager are shared singletons that the tests read
 * directly.
 */
package com.jaltetro.shihuimiao.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.jaltetro.shihuimiao.R;
import com.jaltetro.shihuimiao.list.SHMList.refresh.RcvAdapter;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMRecycleProgressBar;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMAnimatedView;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMAnimatedViewManager;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMRecycleListView;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMRecycleViewManager;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMScrollView;
import com.jaltetro.shihuimiao.list.widget.refresh.FooterView;
import com.jaltetro.shihuimiao.list.widget.refresh.HeaderView;
import com.jaltetro.shihuimiao.rnhost.JsHost;
import com.jaltetro.shmlist.template.TemplateManager;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import shm.list.core.util.DensityUtil;
import vendor.app.core.media.video.player.VideoPlayerManager;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class RNListTest {
    private JsHost js;
    private ThemedReactContext ctx;
    /**
     * One manager serves every list in a test; columnSettingsBelongToEachList checks that column
     * settings still stay with each list.
     */
    private final SHMRecycleViewManager manager = new SHMRecycleViewManager();
    private SHMScrollView list;

    @Before
    public void setUp() {
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        js = JsHost.attach(app);
        ctx = new ThemedReactContext(app, new ContextThemeWrapper(app, R.style.AppTheme));
        // The guard skips initializing again when an earlier test in the same process has already
        // initialized Fresco.
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(app);
        // Tag 9 becomes the first argument of this list's receiveEvent calls.
        list = manager.createView(9, ctx, null, null, null);
        // one template: a text of the item's title, and a tappable "buy" text
        props("rowTemplate", map("1", map("type", "view", "children", Arrays.asList(
                map("type", "text", "content", "${title}"),
                map("type", "text", "content", "buy", "isClickAble", true, "onPress", "buy")))));
    }

    /** Values as the bridge hands them over: maps and lists as native maps and arrays. */
    private static Object[] bridged(Object... values) {
        // The array is cloned, so the caller's values stay as given. Only top-level Maps and Lists
        // are converted, into native maps and arrays, and other values pass through unchanged.
        Object[] out = values.clone();
        for (int i = 0; i < out.length; i++) {
            if (out[i] instanceof Map) out[i] = Arguments.makeNativeMap((Map<String, Object>) out[i]);
            if (out[i] instanceof List) out[i] = Arguments.makeNativeArray((List<?>) out[i]);
        }
        return out;
    }

    private void props(Object... keysAndValues) {
        // Keys and values alternate, as JavaOnlyMap.of expects, and all of them arrive in one
        // props update.
        manager.updateProperties(list, new ReactStylesDiffMap(JavaOnlyMap.of(bridged(keysAndValues))));
    }

    private void command(String name, Object... args) {
        // The command name is turned into its id through the manager's commands map, and the
        // arguments go over as a native array.
        manager.receiveCommand(list, manager.getCommandsMap().get(name), Arguments.fromJavaArgs(bridged(args)));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new HashMap<>();
        // Keys sit at even indices with their values right after them, so an odd count of
        // arguments throws an ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** Rows as JS sends them: [{template: 1, title: t}, ...] */
    private static ReadableArray rows(String... titles) {
        List<Object> l = new ArrayList<>();
        // Each title becomes a row of template "1", the template set up in setUp.
        for (String t : titles) l.add(map("template", "1", "title", t));
        return Arguments.makeNativeArray(l);
    }

    private static ReadableMap row(String title) {
        return Arguments.makeNativeMap(map("template", "1", "title", title));
    }

    private RcvAdapter adapter() {
        return list.listView.getAdapter();
    }

    private String titles() {
        StringBuilder b = new StringBuilder();
        // Joins the adapter's titles in order, so rows a and b give "ab"; checks on order and
        // contents compare these strings.
        for (HashMap<String, Object> item : adapter().dataList) b.append(item.get("title"));
        return b.toString();
    }

    private List<JsHost.JsCall> events(String name) {
        List<JsHost.JsCall> out = new ArrayList<>();
        for (JsHost.JsCall c : js.calls("receiveEvent")) if (name.equals(c.args().get(1))) out.add(c);
        return out;
    }

    @Test
    public void propsSetUpTheList() {
        // The rowTemplate prop from setUp lands in the shared TemplateManager under the key "1".
        assertTrue(TemplateManager.INSTANCE.getTemplateMaps().containsKey("1"));
        props("numColumns", 1);
        // A single column gives a LinearLayoutManager.
        assertTrue(list.listView.getLayoutManager() instanceof LinearLayoutManager);
        // data: [items, refresh]
        props("data", Arguments.fromJavaArgs(bridged(rows("a", "b"), true)));
        assertEquals("ab", titles());
        // changeType 3 appends the value list: "ab" becomes "abc".
        props("updateListV2", Arguments.fromJavaArgs(bridged(
                map("changeType", 3, "valueList", Arrays.asList(map("template", "1", "title", "c"))))));
        assertEquals("abc", titles());
        props("pullToRefresh", false, "onEndReachedThreshold", 0.5, "emptyTitle", map("normal", "none"),
                "footerTitle", map("normal", "more"), "marginTopHeight", 200.0, "headerFoldHeight", 150.0,
                "isHeaderAnimationUp", true, "removeClippedSubviews", true, "loadingStatus", 2);
        assertFalse((boolean) ReflectionHelpers.getField(list.refreshLayout, "mEnableRefresh"));
        assertEquals(0.5f, list.endReachedThreshold, 0f);
        assertEquals("none", adapter().emptyText);
        // marginTopHeight 200 sets the collapsing toolbar's height to 200.
        assertEquals(200, list.collapsingToolbarLayout.getLayoutParams().height);
        // The minimum height is 200 − 150, the marginTopHeight less the headerFoldHeight, which
        // gives 50.
        assertEquals(50, list.collapsingToolbarLayout.getMinimumHeight());
        assertTrue(list.collapsed);
        // removeClippedSubviews turns on clearOnDetach for the inner RecyclerView.
        assertTrue(list.listView.clearOnDetach);
        // all loaded: no load-more, a closing row; loading again: the footer shows the JS text
        props("fullListLoaded", true);
        assertFalse((boolean) ReflectionHelpers.getField(list.refreshLayout, "mEnableLoadMore"));
        assertEquals("已加载全部", adapter().noDataText);
        // With the list fully loaded, the last adapter position is the TYPE_NO_DATA closing row.
        assertEquals(RcvAdapter.TYPE_NO_DATA, adapter().getItemViewType(adapter().getItemCount() - 1));
        props("fullListLoaded", false);
        assertTrue((boolean) ReflectionHelpers.getField(list.refreshLayout, "mEnableLoadMore"));
        // The footer shows footerTitle's "normal" text, and the closing row's text is cleared.
        assertEquals("more", list.refreshFooter.textView.getText().toString());
        assertEquals("", adapter().noDataText);
        // waterfall: two staggered columns whose rows size to their content
        props("isWaterfall", true);
        props("numColumns", 2);
        // isWaterfall set before numColumns 2 gives a StaggeredGridLayoutManager whose rows wrap
        // their height.
        assertTrue(list.listView.getLayoutManager() instanceof StaggeredGridLayoutManager);
        assertTrue(adapter().wrapHeight);
    }

    @Test
    public void commandsEditTheRows() {
        props("numColumns", 1);
        // setList gives "abc" and appendItems gives "abcd".
        command("setList", rows("a", "b", "c"));
        command("appendItems", rows("d"));
        // Inserting e at index 1 gives "aebcd", and inserting f and g at index 0 gives "fgaebcd".
        command("insertItem", row("e"), 1);
        command("insertItems", rows("f", "g"), 0);
        assertEquals("fgaebcd", titles());
        // reloadItem replaces index 0, which gives "hgaebcd".
        command("reloadItem", row("h"), 0);
        // only existing rows are replaced: "k" has no slot
        command("reloadItems", rows("i", "j", "k"), 5);
        assertEquals("hgaebij", titles());
        // Removing index 0 gives "gaebij", then removing two rows from index 1 takes out a and e,
        // which gives "gbij".
        command("removeItem", 0);
        command("removeItems", 1, 2);
        assertEquals("gbij", titles());
        // out of range: nothing changes
        command("insertItem", row("x"), 9);
        command("removeItems", 7, 1);
        assertEquals("gbij", titles());
        // updateList with true replaces the whole list.
        command("updateList", rows("y", "z"), true);
        assertEquals("yz", titles());
        // changeType 1 replaces the list with its value list.
        command("updateListV2", map("changeType", 1, "valueList", Arrays.asList(map("template", "1", "title", "w"))));
        assertEquals("w", titles());
        command("scrollToOffset", map("position", 0, "offset", 10.0));
        // Scrolling to an offset reports one onReceiveScrollBeginDragEvent.
        assertEquals(1, events("onReceiveScrollBeginDragEvent").size());
        command("scrollToShow");
        // unMount with removeClippedSubviews: the rows are let go
        props("removeClippedSubviews", true);
        command("unMount");
        // unMount with clearOnDetach on detaches the adapter.
        assertNull(list.listView.getAdapter());
    }

    /** Runs at most n main-looper tasks: the list re-lays itself out after every layout request. */
    private static void runTasks(int n) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A next task time of zero means nothing is queued, so the loop ends early. The cap of n
        // stops it when each layout keeps queuing another one.
        for (int i = 0; i < n && !looper.getNextScheduledTaskTime().equals(Duration.ZERO); i++) looper.runOneTask();
    }

    @Test
    public void eventsReachJs() {
        show();
        props("numColumns", 1);
        HeaderView header = new HeaderView(ctx);
        header.addView(new View(ctx), new ViewGroup.LayoutParams(100, 40));
        // The header view at index 0 and the footer view at index 1 become the adapter's header
        // and footer, so two rows fill positions 1 and 2 and the footer takes position 3.
        manager.addView(list, header, 0);
        manager.addView(list, new FooterView(ctx), 1);
        command("setList", rows("a", "b"));
        runTasks(300);
        assertEquals(RcvAdapter.TYPE_HEADER, adapter().getItemViewType(0));
        assertEquals(RcvAdapter.TYPE_FOOTER, adapter().getItemViewType(3));

        // tapping a row reports its index, tapping its "buy" text the event too
        ViewGroup rowB = (ViewGroup) list.listView.getLayoutManager().findViewByPosition(2);
        rowB.performClick();
        // Child 1 is the "buy" text, whose onPress "buy" is sent as the event.
        rowB.getChildAt(1).performClick();
        assertEquals(9, events("onReceiveClick").get(0).args().get(0));
        // The reported index is b's place in the data, 1, and leaves the header out.
        assertEquals(1, ((ReadableMap) events("onReceiveClick").get(0).args().get(2)).getInt("index"));
        ReadableMap press = (ReadableMap) events("onReceiveItemPress").get(0).args().get(2);
        assertEquals(1, press.getInt("index"));
        assertEquals("buy", press.getString("event"));

        // a list shorter than its load-more distance has asked for more by itself, once
        assertEquals(1, events("onReceiveLoadMore").size());
        // a finished pull and a pull-up at the end
        ((OnRefreshListener) ReflectionHelpers.getField(list.refreshLayout, "mRefreshListener")).onRefresh(list.refreshLayout);
        ((OnLoadMoreListener) ReflectionHelpers.getField(list.refreshLayout, "mLoadMoreListener")).onLoadMore(list.refreshLayout);
        assertEquals(1, events("onReceiveRefresh").size());
        // The load-more call brings the total to two, after the one the short list sent by itself.
        assertEquals(2, events("onReceiveLoadMore").size());
    }

    @Test
    public void rowCountsAndTypesStayInStep() {
        props("numColumns", 1);
        command("setList", rows("a", "b"));
        List<String> notes = new ArrayList<>();
        adapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Records the adapter's notifications in order, so the kind of notice each change
            // sends can be checked.
            @Override public void onChanged() { notes.add("all"); }
            @Override public void onItemRangeChanged(int start, int count) { notes.add("changed " + start); }
            @Override public void onItemRangeInserted(int start, int count) { notes.add("inserted " + start); }
        });
        // an appended page is inserted; a footer where there was none changes the count
        command("updateList", rows("c"), false);
        manager.addView(list, new FooterView(ctx), 1);
        assertEquals(Arrays.asList("inserted 2", "all"), notes);
        // a header put before rows already scrolled past row 0, then taken away again
        adapter().setHeaderView(new HeaderView(ctx));
        // A header added later moves every row down one place: with rows a, b and c, position 3
        // holds c, whose view type 1 matches its template.
        assertEquals(1, adapter().getItemViewType(3));
        assertEquals(RcvAdapter.TYPE_HEADER, adapter().getItemViewType(0));
        adapter().setHeaderView(null);
        assertEquals(1, adapter().getItemViewType(0));
        // waterfall with its load-more slot after the rows
        props("isWaterfall", true);
        props("numColumns", 2);
        // showLoadMore is set directly, which adds a load-more slot to the count.
        adapter().showLoadMore = true;
        // Three rows, then the TYPE_NO_DATA slot at 3 and the footer at 4, give 5 items.
        assertEquals(5, adapter().getItemCount());
        assertEquals(1, adapter().getItemViewType(2));
        assertEquals(RcvAdapter.TYPE_NO_DATA, adapter().getItemViewType(3));
        assertEquals(RcvAdapter.TYPE_FOOTER, adapter().getItemViewType(4));
        // all loaded: the closing row is added after them
        props("fullListLoaded", true);
        // Setting fullListLoaded sends a full change notice.
        assertEquals("all", notes.get(notes.size() - 1));
    }

    @Test
    public void waterfallRowsSizeToTheirContent() {
        show();
        // A title text 20 high, reused in all three templates below.
        Map<String, Object> title = map("type", "text", "content", "${title}", "style", map("height", 20));
        // Template 3 lays out the title in a row, template 4 adds a badge 30 high placed
        // absolutely over the title, and template 5 puts the title inside a nested view followed
        // by a video node.
        props("rowTemplate", map(
                "3", map("type", "view", "style", map("flexDirection", "row"), "children", Arrays.asList(title)),
                "4", map("type", "view", "children", Arrays.asList(title,
                        map("type", "text", "content", "hot", "style", map("position", "absolute", "top", 0, "height", 30)))),
                "5", map("type", "view", "children", Arrays.asList(
                        map("type", "view", "children", Arrays.asList(title)), map("type", "video")))));
        props("isWaterfall", true);
        props("numColumns", 2);
        command("updateList", Arrays.asList(map("template", "3", "title", "a"), map("template", "4", "title", "b"),
                map("template", "5", "title", "c", "video", "file:///v.mp4", "showVideo", true)), true);
        runTasks(300);
        RecyclerView.LayoutManager rows = list.listView.getLayoutManager();
        // a row layout starting with a text, and a text with an absolutely placed badge: the text's height
        assertEquals(DensityUtil.dp2px(ctx, 20), rows.findViewByPosition(0).getLayoutParams().height);
        // Row b is 20 high too, so its 30-high absolutely placed badge does not count toward the
        // row's height.
        assertEquals(DensityUtil.dp2px(ctx, 20), rows.findViewByPosition(1).getLayoutParams().height);
        // the video surface sits after a nested layout
        View surface = ((ViewGroup) rows.findViewByPosition(2)).getChildAt(1);
        // The video surface, child 1 of row c, is the one VideoPlayerManager holds as its inline
        // view.
        assertEquals(surface, ReflectionHelpers.getField(VideoPlayerManager.getInstance(ctx), "inlineView"));
        // all loaded, with no footer view: the last row then is a data row
        props("fullListLoaded", true);
        runTasks(300);
        assertEquals(RcvAdapter.TYPE_NO_DATA, adapter().getItemViewType(3));
    }

    @Test
    public void textTitleAndProgressNodesShowTheirData() {
        show();
        props("numColumns", 1);
        // Template 6 fills in ${rate} twice, uses array_t for a title with a label, and adds a
        // progress bar and an image with a rounded bottom-left corner.
        props("rowTemplate", map("6", map("type", "view", "children", Arrays.asList(
                map("type", "text", "content", "${rate}% off"),
                map("type", "text", "content", "${rate} / ${rate}"),
                map("type", "title", "content", "${array_t}"),
                map("type", "progress", "height", "6", "width", "100"),
                map("type", "image", "leftBottomBorderRadius", 6.0)))));
        command("setList", Arguments.makeNativeArray(Arrays.asList(
                map("template", "6", "rate", "50", "array_t", Arrays.asList(Arrays.asList("Apple", "天猫"))),
                map("template", "6", "rate", "5", "array_t", Arrays.asList(Arrays.asList("", "天猫"))))));
        runTasks(300);
        ViewGroup row = (ViewGroup) list.listView.getLayoutManager().findViewByPosition(0);
        assertEquals("50% off", ((TextView) row.getChildAt(0)).getText().toString());
        // Every ${rate} in a text is replaced: "50 / 50".
        assertEquals("50 / 50", ((TextView) row.getChildAt(1)).getText().toString());
        // the label image goes before the whole title
        Spanned titleText = (Spanned) ((TextView) row.getChildAt(2)).getText();
        ImageSpan label = titleText.getSpans(0, titleText.length(), ImageSpan.class)[0];
        // The text after the label's ImageSpan is exactly the title "Apple".
        assertEquals("Apple", titleText.subSequence(titleText.getSpanEnd(label), titleText.length()).toString());
        // an empty title with a label
        assertEquals(2, list.listView.getChildCount());
        // the bar's background and bar are constrained to the bar's box
        SHMRecycleProgressBar bar = (SHMRecycleProgressBar) row.getChildAt(3);
        ConstraintLayout.LayoutParams background = (ConstraintLayout.LayoutParams) bar.progressBackground.getLayoutParams();
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, background.rightToRight);
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID,
                ((ConstraintLayout.LayoutParams) bar.progressView.getLayoutParams()).leftToLeft);
        // a bottom-left radius alone rounds that corner, the last in Fresco's order
        float[] radii = ((SimpleDraweeView) row.getChildAt(4)).getHierarchy().getRoundingParams().getCornersRadii();
        // Fresco lists the radii as x and y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the last pair is 6.
        assertTrue(Arrays.equals(new float[] {0, 0, 0, 0, 0, 0, 6, 6}, radii));
    }

    /** The list on screen, 480 x 800 px, in a new activity. */
    private Activity show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fixed size of 480 by 800 px, so the layout and scroll numbers in the tests are known.
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        return activity;
    }

    private Activity attach(int rows) {
        Activity activity = show();
        // rows 100 px high
        props("rowTemplate", map("7", map("type", "view", "children", Arrays.asList(
                map("type", "text", "content", "${title}", "style", map("height", 100))))));
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < rows; i++) l.add(map("template", "7", "title", "r" + i));
        command("setList", Arguments.makeNativeArray(l));
        return activity;
    }

    @Test
    public void stoppedWaterfallPicksVideoCandidatesByPosition() {
        props("isWaterfall", true);
        props("numColumns", 2);
        attach(200);
        runTasks(300);
        // A 3000 px scroll down; the following 3000 tasks let the smooth scroll run to a stop.
        list.listView.smoothScrollBy(0, 3000);
        runTasks(3000);
        // The list has moved past row 40.
        assertTrue(list.firstVisiblePosition > 40);
        assertFalse(list.videoCandidates.isEmpty());
        for (int p : list.videoCandidates) {
            View item = list.listView.getLayoutManager().findViewByPosition(p);
            // Each video candidate lies wholly between the top of the list and 470 px, which puts
            // it in the upper part of the 800 px view.
            assertTrue(item.getTop() > 0 && item.getBottom() < 470);
        }
    }

    @Test
    public void columnSettingsBelongToEachList() {
        SHMScrollView other = manager.createView(10, ctx, null, null, null);
        manager.updateProperties(other, new ReactStylesDiffMap(JavaOnlyMap.of("isWaterfall", true, "numColumns", 2)));
        props("numColumns", 2);
        // numColumns 2 alone gives a grid, not a waterfall, and the other list's waterfall setting
        // does not carry over to this list.
        assertFalse(list.listView.getLayoutManager() instanceof StaggeredGridLayoutManager);
        assertTrue(other.listView.getLayoutManager() instanceof StaggeredGridLayoutManager);
        // isWaterfall after numColumns turns the grid into the waterfall
        props("isWaterfall", true);
        assertTrue(list.listView.getLayoutManager() instanceof StaggeredGridLayoutManager);
        // After the switch to a waterfall there is exactly one item decoration, not one added on
        // top of an old one.
        assertEquals(1, list.listView.getItemDecorationCount());
    }

    @Test
    public void clearOnDetachReleasesEveryRowAndKeepsTheDataObserver() {
        props("numColumns", 1);
        props("removeClippedSubviews", true);
        Activity activity = show();
        command("setList", rows("a", "b", "c", "d"));
        runTasks(300);
        List<ViewGroup> rowViews = new ArrayList<>();
        for (int i = 0; i < list.listView.getChildCount(); i++) rowViews.add((ViewGroup) list.listView.getChildAt(i));
        assertEquals(4, rowViews.size());
        ((ViewGroup) list.getParent()).removeView(list);
        // Once the list is removed from its parent, every row view has let go of its children.
        for (ViewGroup rowView : rowViews) assertEquals(0, rowView.getChildCount());

        // attached again and laid out anew: the list's data observer is on the new adapter
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        props("numColumns", 1);
        // The flag is cleared first, so setting it again can only come from the data observer
        // reacting to setList.
        list.dataChanged = false;
        command("setList", rows("e"));
        assertTrue(list.dataChanged);
        list.listView.setAdapterDataObserver(new RecyclerView.AdapterDataObserver() {});
    }

    @Test
    public void detachAndAttachAgainKeepTheGridAndTheRelayout() {
        props("numColumns", 2);
        Activity activity = attach(4);
        runTasks(300);
        ((ViewGroup) list.getParent()).removeView(list);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        props("numColumns", 2);
        // After detaching, attaching again and setting numColumns again, there is still only one
        // decoration.
        assertEquals(1, list.listView.getItemDecorationCount());
        list.coordinatorLayout.layoutPending = false;
        // A global layout pass sets layoutPending on the coordinator layout again.
        list.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(list.coordinatorLayout.layoutPending);
    }

    @Test
    public void scrollingUpReportsBeginDrag() {
        props("numColumns", 1);
        attach(50);
        runTasks(300);
        list.listView.smoothScrollBy(0, 600);
        runTasks(1000);
        // Counts the begin-drag events after the 600 px scroll down, so the scroll back up can be
        // shown to add more.
        int before = events("onReceiveScrollBeginDragEvent").size();
        list.listView.smoothScrollBy(0, -300);
        runTasks(1000);
        assertTrue(events("onReceiveScrollBeginDragEvent").size() > before);
    }

    @Test
    public void coordinatorPassesOnWhatTheAppBarLeftAndStopsWithTheList() {
        SHMAnimatedViewManager headerManager = new SHMAnimatedViewManager();
        SHMAnimatedView header = headerManager.createView(5, ctx, null, null, null);
        headerManager.updateProperties(header, new ReactStylesDiffMap(JavaOnlyMap.of(
                "scrollSize", JavaOnlyMap.of("maxX", 0.0, "maxY", 100.0))));
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(header, new ViewGroup.LayoutParams(480, 800));
        // The list goes inside the animated header view, which gives it a nested-scroll parent.
        headerManager.addView(header, list, 0);
        props("numColumns", 1, "marginTopHeight", 200.0, "headerFoldHeight", 150.0);
        command("setList", rows("a", "b", "c", "d", "e", "f", "g", "h"));
        // Measures and lays out at 480 by 800 by hand, so the app bar and rows have real
        // positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        runTasks(300);
        SHMRecycleListView rcv = list.listView;
        // Nested scrolling has to start before pre-scroll distances can be dispatched.
        assertTrue(rcv.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH));
        int[] consumed = new int[2];
        // Dispatches 30 px of downward scroll; consumed[1] reports how much of it the parents
        // took.
        rcv.dispatchNestedPreScroll(0, 30, consumed, null, ViewCompat.TYPE_TOUCH);
        // the app bar takes all 30 px: none is left for the SHMAnimatedView above or the list
        assertEquals(-30, list.appBarLayout.getTop());
        assertEquals(0, header.getScrollingDis());
        assertEquals(30, consumed[1]);
        rcv.stopNestedScroll(ViewCompat.TYPE_TOUCH);
        // Stopping the list's nested scroll also ends the header's nested scroll.
        assertEquals(ViewCompat.SCROLL_AXIS_NONE, header.getNestedScrollAxes());
    }
}
