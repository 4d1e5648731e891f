/*
 * Exercises the mind-map tab in three tests: the seeded sample, a new map built node by node with
 * undo and redo, and a map that is saved, listed, reopened and deleted. list() launches the main
 * activity once per test and keeps it in main. editor() records the intent it opens, so a save
 * result can be sent back to main. Trees are compared as strings from tree(), which also checks
 * them against the node views shown.
 */
package com.brivanex.office.software;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.office.software.activity.MindMapNotifyActivity;
import com.brivanex.office.software.entity.MindMapModel;
import com.brivanex.office.software.view.mind.TreeView;
import com.brivanex.office.software.view.mind.model.NodeModel;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mind-map tab's list and the editor it opens. */
public class MindMapTest extends AppTestSupport {
    /**
     * Set on the first list() call, so list() must run before main is used.
     */
    private Activity main;
    /**
     * Kept from the last editor() call so that the editor's result can be delivered back with
     * receiveResult.
     */
    private Intent editorIntent;

    @Test
    public void sampleIsSeededListedReadOnlyAndKept() {
        assertEquals(Arrays.asList("示例"), texts(list()));
        longPress(row(0));
        tap("删除");
        // Deleting the sample is refused with a toast, and both the database and the list still
        // hold one map.
        assertTrue(toasted("这是示例文档，不支持删除！"));
        assertEquals(1, LitePal.findAll(MindMapModel.class).size());
        assertEquals(1, list().getChildCount());

        longPress(row(0));
        MindMapNotifyActivity editor = editor(() -> tap("查看"));
        assertEquals("主题内容(副主题内容1(内容1_1,内容1_2,内容1_3),副主题内容2,副主题内容3)", tree(editor));
        // Opened to view, the sample can't be edited: both add buttons are off, there is no save
        // button, and a long press opens no dialog.
        assertFalse(editor.findViewById(R.id.ib_add).isEnabled());
        assertFalse(editor.findViewById(R.id.ib_add_child).isEnabled());
        assertNull(editor.findViewById(R.id.top_bar_right_image1));
        Dialog before = ShadowDialog.getLatestDialog();
        longPress(node(editor, "副主题内容2"));
        assertSame(before, ShadowDialog.getLatestDialog());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void newMapEditsUndoRedoAndBackAsks() {
        list();
        MindMapNotifyActivity editor = editor(() -> main.findViewById(ViewIds.btn_add_mind_map).performClick());
        Dialog before = ShadowDialog.getLatestDialog();
        // The root takes no sibling: the add button only shows a toast, and deleting the root is
        // refused the same way.
        press(editor, R.id.ib_add);
        assertTrue(toasted("该级不支持此操作！"));
        assertSame(before, ShadowDialog.getLatestDialog());
        longPress(node(editor, "主题内容"));
        tap("删除");
        assertTrue(toasted("该级不支持此操作！"));

        // Builds root(B, A(A1)), then renames B to B2 and deletes A along with its child A1. A
        // click selects the node that the next add works from.
        press(editor, R.id.ib_add_child);
        type("B");
        node(editor, "B").performClick();
        press(editor, R.id.ib_add);
        type("A");
        node(editor, "A").performClick();
        press(editor, R.id.ib_add_child);
        type("A1");
        longPress(node(editor, "B"));
        tap("编辑");
        type("B2");
        longPress(node(editor, "A"));
        tap("删除");
        assertEquals("主题内容(B2)", tree(editor));

        // Undo steps back one change per press: the delete, the rename, A1, A, then B, ending at
        // the bare root with undo disabled.
        String[] undone = {"主题内容(B2,A(A1))", "主题内容(B,A(A1))", "主题内容(B,A)", "主题内容(B)", "主题内容"};
        for (String expected : undone) {
            press(editor, R.id.ib_back);
            assertEquals(expected, tree(editor));
        }
        assertFalse(editor.findViewById(R.id.ib_back).isEnabled());
        // Redo replays the same five changes forward, ending at root(B2) with redo disabled.
        String[] redone = {"主题内容(B)", "主题内容(B,A)", "主题内容(B,A(A1))", "主题内容(B2,A(A1))", "主题内容(B2)"};
        for (String expected : redone) {
            press(editor, R.id.ib_reback);
            assertEquals(expected, tree(editor));
        }
        assertFalse(editor.findViewById(R.id.ib_reback).isEnabled());

        editor.onBackPressed();
        assertTrue(find(dialog(), "文档还未保存确认退出吗?") != null);
        tap("取消");
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        tap("确认");
        assertTrue(editor.isFinishing());
    }

    @Test
    public void savedMapIsListedReopenedAndDeleted() {
        list();
        MindMapNotifyActivity editor = editor(() -> main.findViewById(ViewIds.btn_add_mind_map).performClick());
        // Builds root(A(A1,A2),B): A2 becomes a sibling of the selected A1, and selecting the root
        // again puts B beside A.
        press(editor, R.id.ib_add_child);
        type("A");
        node(editor, "A").performClick();
        press(editor, R.id.ib_add_child);
        type("A1");
        node(editor, "A1").performClick();
        press(editor, R.id.ib_add);
        type("A2");
        node(editor, "主题内容").performClick();
        press(editor, R.id.ib_add_child);
        type("B");
        String saved = tree(editor);

        press(editor, R.id.top_bar_right_image1);
        // An empty title is refused with a toast, and the title dialog stays open for another try.
        type("");
        assertTrue(toasted("请输入标题！"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        type("计划");
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The editor's RESULT_OK is handed to main by hand, and the list then reloads with the new
        // map.
        shadowOf(main).receiveResult(editorIntent, Activity.RESULT_OK, null);
        waitFor(() -> texts(list()).equals(Arrays.asList("示例", "计划")));

        editor = editor(() -> row(1).performClick());
        assertEquals(saved, tree(editor));
        editor.onBackPressed();
        assertTrue(editor.isFinishing());

        // The saved map's image file, which deleting the map must also remove from disk.
        String img = item(1).getImg();
        assertTrue(new File(img).exists());
        longPress(row(1));
        tap("删除");
        assertTrue(find(dialog(), "确定删除计划?") != null);
        tap("确定");
        waitFor(() -> list().getChildCount() == 1);
        assertEquals(1, LitePal.findAll(MindMapModel.class).size());
        assertFalse(new File(img).exists());
    }

    /** The mind-map tab's list (the third tab, chosen on the tab bar), laid out. */
    private RecyclerView list() {
        if (main == null) {
            main = launch();
            ((QMUITabSegment) main.findViewById(ViewIds.tab_segment)).selectTab(2);
        }
        RecyclerView list = main.findViewById(ViewIds.recycler_main3);
        // Laid out means one child view per adapter item, so with zero items the wait ends at
        // once.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    private View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private MindMapModel item(int position) {
        return (MindMapModel) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list().getAdapter()).getItem(position);
    }

    /** Grants the storage permission, runs what opens the editor, and opens the intent it started. */
    private MindMapNotifyActivity editor(Runnable opener) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        opener.run();
        editorIntent = nextStarted(main);
        return open(editorIntent);
    }

    /** The tree as value(children,...), checked against the node views shown (in the same order). */
    private static String tree(Activity editor) {
        TreeView view = editor.findViewById(R.id.tree_view);
        String tree = tree(view.getTreeModel().getRootNode());
        // Splitting on brackets and commas gives the node values in depth-first order, and
        // String.split drops the trailing empty piece. For example, A(A1),B gives A, A1, B, which
        // must equal the tree view's texts in order.
        assertEquals(Arrays.asList(tree.split("[(),]+")), texts(view));
        return tree;
    }

    private static String tree(NodeModel<String> node) {
        // A leaf is its value alone; otherwise its children follow in parentheses,
        // comma-separated, recursively.
        return node.getValue() + (node.getChildNodes().isEmpty() ? ""
                : node.getChildNodes().stream().map(MindMapTest::tree).collect(Collectors.joining(",", "(", ")")));
    }

    private static View node(Activity editor, String text) {
        return find(editor.findViewById(R.id.tree_view), text);
    }

    private static void press(Activity activity, int id) {
        // Idling after the click runs the posted work, so the tree has changed before the next
        // check.
        activity.findViewById(id).performClick();
        idle();
    }

    private static void longPress(View view) {
        view.performLongClick();
        idle();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the button or menu item with this text in the latest dialog. */
    private static void tap(String text) {
        tap(ShadowDialog.getLatestDialog(), text);
        idle();
    }

    /** Types into the latest dialog's field and confirms. */
    private static void type(String text) {
        ((EditText) find(dialog(), null)).setText(text);
        // The same dialog is confirmed, so type both fills and submits, and an empty text is still
        // submitted.
        tap("确定");
    }

    /** The first text view with this text (null: the first EditText). */
    private static View find(View view, String text) {
        if (view instanceof TextView && (text == null ? view instanceof EditText
                : text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        // The loop condition also stops at views that are not ViewGroups, which have no children
        // to search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean toasted(String text) {
        boolean shown = ShadowToast.showedToast(text);
        // Clearing the toasts afterwards means a later check for the same text sees only a new
        // toast.
        ShadowToast.reset();
        return shown;
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper without moving its clock on, unlike
        // waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
