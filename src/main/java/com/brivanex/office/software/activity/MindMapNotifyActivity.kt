/*
 * Edits or views a mind map: the map is shown in a TreeView, changes are tracked for undo and
 * redo, and the tree can be shared as an image or saved to the LitePal database. The activity
 * first asks for storage permission. Only when every permission is granted does initTreeView load
 * a MindMapModel passed in the intent, or start a new map with one root node. A flag of 0 on the
 * map makes the screen read-only. Node edits, inserts and deletes each push a MindMapStepModel
 * through recordStep. The undo and redo buttons are enabled or disabled from stepIndex. Saving
 * replaces any stored copy of the map with a fresh set of records, then finishes with RESULT_OK.
 */
package com.brivanex.office.software.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.brivanex.office.software.App
import com.brivanex.office.software.R
import com.brivanex.office.software.base.BaseActivity
import com.brivanex.office.software.entity.MindMapItemModel
import com.brivanex.office.software.entity.MindMapModel
import com.brivanex.office.software.entity.MindMapStepModel
import com.brivanex.office.software.util.BitmapUtils
import com.brivanex.office.software.utils.DensityUtils
import com.brivanex.office.software.util.FileUtils
import com.brivanex.office.software.view.mind.NodeView
import com.brivanex.office.software.view.mind.RightTreeLayoutManager
import com.brivanex.office.software.view.mind.TreeView
import com.brivanex.office.software.view.mind.TreeViewItemLongClick
import com.brivanex.office.software.view.mind.model.NodeModel
import com.brivanex.office.software.view.mind.model.TreeModel
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import org.litepal.LitePal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MindMapNotifyActivity : BaseActivity() {
    /**
     * Set from the TreeView's own model at save time, so the saved content is whatever the view
     * holds then.
     */
    private var treeModel: TreeModel<String>? = null
    /**
     * The insert and title dialogs are built on first use and reused afterwards. Successful
     * inserts clear their text so each reopening starts empty.
     */
    private var insertSiblingDialog: QMUIDialog? = null
    private var insertChildDialog: QMUIDialog? = null
    private var titleDialog: QMUIDialog? = null
    /**
     * True when no MindMapModel came in the intent. It decides whether saving deletes old records
     * and whether back always prompts.
     */
    private var isNew = false
    /**
     * Replaced by the intent's model when one is given. Its flag chooses between read-only and
     * editable mode.
     */
    private var mindMap = MindMapModel()
    /**
     * Holds every recorded step in order, including undone ones. Undone steps are removed only
     * when a new step is recorded, which keeps redo able to walk forward through this list.
     */
    private val undoStack = ArrayList<MindMapStepModel>()
    /**
     * Steps that have been undone and not yet redone. recordStep uses them to strip those steps
     * from undoStack.
     */
    private val redoStack = ArrayList<MindMapStepModel>()
    /**
     * Index in undoStack of the last applied step, or -1 when none is applied. Undo reads the step
     * at this index before moving back; redo moves forward before reading.
     */
    private var stepIndex = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_mind_map_notify
    }

    override fun initViews() {
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton().setOnClickListener { v -> finish() }
        findViewById<QMUITopBarLayout>(R.id.topbar).addRightImageButton(R.mipmap.ic_share, R.id.top_bar_right_image).setOnClickListener { v -> shareTree() }

        // With stepIndex at -1 there is nothing to undo or redo. These buttons must start disabled
        // because undo and redo index undoStack without bounds checks.
        findViewById<QMUIAlphaImageButton>(R.id.ib_back).isEnabled = false
        findViewById<QMUIAlphaImageButton>(R.id.ib_reback).isEnabled = false

        // The tree is only built in the permission callback, so if permission is refused the view
        // stays empty.
        requestStoragePermission()
    }

    /**
     * Picks the action by comparing the clicked view with each button. A view that matches none of
     * them does nothing.
     */
    fun onImgBtnClick(v: View) {
        if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_back)) {
            undo()
            return
        }
        if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_reback)) {
            redo()
            return
        }
        if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_add)) {
            showInsertSiblingDialog()
            return
        }
        if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_add_child)) {
            showInsertChildDialog()
        }
    }

    override fun handleBackPress() {
        // A read-only map has nothing to save, so back leaves at once.
        if (mindMap.flag == 0) {
            finish()
            return
        }
        //已有文档且没有任何操作时直接退出
        if (!isNew && !findViewById<QMUIAlphaImageButton>(R.id.ib_back).isEnabled && !findViewById<QMUIAlphaImageButton>(R.id.ib_reback).isEnabled) {
            finish()
            return
        }
        // A new map always gets here. An existing map gets here once any undo or redo is
        // available. The user confirms before leaving unsaved.
        val builder = QMUIDialog.MessageDialogBuilder(this)
        builder.setTitle("提示")
        builder.setMessage("文档还未保存确认退出吗?")
        builder.addAction("取消", ExitCancelListener)
        builder.addAction("确认") { dialog, _ ->
            dialog.dismiss()
            finish()
        }
        builder.create().show()
    }

    /**
     * 保存文档
     */
    private fun saveWithTitle() {
        // A map that already has a title is saved under it without asking.
        if (!TextUtils.isEmpty(mindMap.title)) {
            saveMindMap(mindMap.title)
            return
        }
        if (titleDialog == null) {
            val builder = QMUIDialog.EditTextDialogBuilder(this)
            builder.setTitle("提示")
            builder.setPlaceholder("在此输入标题...")
            builder.setInputType(InputType.TYPE_CLASS_TEXT)
            builder.addAction("取消", TitleCancelListener)
            builder.addAction("确定") { dialog, _ ->
                val editText = builder.editText
                val input = editText.text.toString()
                // An empty title shows a toast and leaves the dialog open. The dialog is never
                // cleared, so the last entry is shown next time.
                if (!TextUtils.isEmpty(input)) {
                    dialog.dismiss()
                    saveMindMap(input)
                } else {
                    Toast.makeText(this, "请输入标题！", Toast.LENGTH_SHORT).show()
                }
            }
            titleDialog = builder.create()
        }
        titleDialog?.show()
    }

    /**
     * Saves the subtree depth-first. Each child is saved before recursing so that its id exists
     * when its own children store it as their parent link.
     */
    private fun saveChildItems(parentItem: MindMapItemModel, node: NodeModel<String>) {
        for (childNode in node.childNodes) {
            val childItem = MindMapItemModel()
            childItem.secondaryTheme = childNode.value
            //添加关联
            childItem.mindMapItemId = parentItem.id
            // Saved right after setting the parent id. The child's own id is then available to the
            // recursive call below.
            childItem.save()
            saveChildItems(childItem, childNode)
        }
    }

    /**
     * Used only by redo. Enables undo because a step is applied again.
     */
    private fun stepForward() {
        stepIndex++
        findViewById<QMUIAlphaImageButton>(R.id.ib_back).isEnabled = true
    }

    /**
     * Used only by undo. Enables redo because a step is now waiting to be reapplied.
     */
    private fun stepBack() {
        stepIndex--
        findViewById<QMUIAlphaImageButton>(R.id.ib_reback).isEnabled = true
    }

    /**
     * 分享当前TreeView
     */
    private fun shareTree() {
        // Renders the tree view as it currently looks into a bitmap, then shares it through a uri
        // from BitmapUtils.
        val view = findViewById<TreeView>(R.id.tree_view)
        val bitmap = BitmapUtils.createBitmapFromView(view)
        val uri = BitmapUtils.getShareUri(this, bitmap)
        FileUtils.shareImage(this, uri)
    }

    /**
     * 编辑当前层级
     */
    private fun showEditDialog(node: NodeModel<String>) {
        // Captured before the change so the recorded step can restore it. The dialog is built
        // fresh each time so it shows this node's current text.
        val oldValue = node.value
        val builder = QMUIDialog.EditTextDialogBuilder(this)
        builder.setTitle("提示")
        builder.setPlaceholder("在此输入内容...")
        builder.setDefaultText(oldValue)
        builder.setInputType(InputType.TYPE_CLASS_TEXT)
        builder.addAction("取消", EditCancelListener)
        builder.addAction("确定") { dialog, _ ->
            val editText = builder.editText
            val input = editText.text.toString()
            if (!TextUtils.isEmpty(input)) {
                editText.setText("")
                val newNode = findViewById<TreeView>(R.id.tree_view).changeNodeValue(node, input)
                // The step keeps the old text. Undo writes that text back, then stores the text it
                // replaced, so repeated undo and redo swap the two values.
                recordStep(MindMapStepModel(newNode, oldValue, 0, 1))
                dialog.dismiss()
            } else {
                Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show()
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * 记录每一次操作
     * @param newStepModel MindMapStepModel
     */
    private fun recordStep(newStepModel: MindMapStepModel) {
        //如果又是新增  说明是又做了重做之后  因此需要将重做栈中的数据清除
        //同时需要将 undoStack 中的重做栈的数据移除  否则撤销会有异常
        undoStack.removeAll(redoStack)
        // Example: steps s0, s1, s2 with stepIndex 2. Two undos leave stepIndex 0 and redoStack
        // [s2, s1]. Recording s3 then removes s1 and s2, giving [s0, s3] with stepIndex 1.
        redoStack.clear()
        undoStack.add(newStepModel)
        // A new step always becomes the latest one, so redo is disabled and undo enabled.
        stepIndex = undoStack.size - 1
        findViewById<QMUIAlphaImageButton>(R.id.ib_back).isEnabled = true
        findViewById<QMUIAlphaImageButton>(R.id.ib_reback).isEnabled = false
    }

    /**
     * 添加兄弟节点
     */
    private fun showInsertSiblingDialog() {
        // The root has no parent, so a sibling cannot be inserted when the root is focused.
        if (findViewById<TreeView>(R.id.tree_view).currentFocusNode.parentNode == null) {//入口节点不允许添加兄弟节点
            Toast.makeText(this, "该级不支持此操作！", Toast.LENGTH_SHORT).show()
            return
        }
        if (insertSiblingDialog == null) {
            val builder = QMUIDialog.EditTextDialogBuilder(this)
            builder.setTitle("插入同级")
            builder.setPlaceholder("在此输入内容...")
            builder.setInputType(InputType.TYPE_CLASS_TEXT)
            builder.addAction("取消", SiblingCancelListener)
            builder.addAction("确定") { dialog, _ ->
                val editText = builder.editText
                val input = editText.text.toString()
                if (!TextUtils.isEmpty(input)) {
                    editText.setText("")
                    // The node returned by the view is stored in the step. Undo deletes that same
                    // object and redo adds it back.
                    val node = findViewById<TreeView>(R.id.tree_view).addNode(input)
                    recordStep(MindMapStepModel(node, 1, 0))
                    dialog.dismiss()
                } else {
                    Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show()
                }
            }
            insertSiblingDialog = builder.create()
        }
        insertSiblingDialog?.show()
    }

    /**
     * 显示设置子项对话框
     */
    private fun showInsertChildDialog() {
        if (insertChildDialog == null) {
            val builder = QMUIDialog.EditTextDialogBuilder(this)
            builder.setTitle("插入子级")
            builder.setPlaceholder("在此输入内容...")
            builder.setInputType(InputType.TYPE_CLASS_TEXT)
            builder.addAction("取消", ChildCancelListener)
            builder.addAction("确定") { dialog, index ->
                val editText = builder.editText
                val input = editText.text.toString()
                if (!TextUtils.isEmpty(input)) {
                    editText.setText("")
                    val node = findViewById<TreeView>(R.id.tree_view).addSubNode(input)
                    // Recorded as an add step like the sibling insert, but with a different insert
                    // type value.
                    recordStep(MindMapStepModel(node, 2, 0))
                    dialog.dismiss()
                } else {
                    Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show()
                }
            }
            insertChildDialog = builder.create()
        }
        insertChildDialog?.show()
    }

    /**
     * 添加节点项
     * @param parentNode NodeModel<String>
     * @param mindMapItems ArrayList<MindMapItemModel>
     */
    private fun loadItemNodes(parentNode: NodeModel<String>, mindMapItems: ArrayList<MindMapItemModel>) {
        // Rebuilds the stored item tree under parentNode. Each node is linked to its parent before
        // it is added. Child items are looked up by the item's id, so deeper levels load
        // recursively.
        for (item in mindMapItems) {
            val childNode = NodeModel<String>(item.secondaryTheme)
            childNode.parentNode = parentNode
            findViewById<TreeView>(R.id.tree_view).addNode(childNode)
            val childItems = item.getMindMapItems(item.id.toString())
            loadItemNodes(childNode, childItems)
        }
    }

    /**
     * 撤销
     * operation：0 新增，1 修改，2 删除
     */
    private fun undo() {
        // Needs stepIndex of at least 0. The disabled undo button at -1 is what prevents an
        // out-of-range index.
        val mindStepModel = undoStack[stepIndex]
        val updateStatus = mindStepModel.operation
        if (updateStatus == 0) {
            //这一步新增项回退
            findViewById<TreeView>(R.id.tree_view).deleteNode(mindStepModel.models)
            redoStack.add(mindStepModel)
            stepBack()
        } else if (updateStatus == 1) {
            val topicContent = mindStepModel.models.value
            // changeNodeValue writes back the text saved in the step. The new step instead stores
            // the text that was just replaced, so the next redo can restore it.
            val updateContent = findViewById<TreeView>(R.id.tree_view).changeNodeValue(mindStepModel.models, mindStepModel.updateValue)
            val newStepModel = MindMapStepModel(updateContent, topicContent, 0, 1)
            // The same new object goes into both lists, so redo's remove(stepModel) finds it in
            // redoStack.
            undoStack[stepIndex] = newStepModel
            redoStack.add(newStepModel)
            stepBack()
        } else if (updateStatus == 2) {
            //这一步是删除项回退，恢复节点及其子项
            findViewById<TreeView>(R.id.tree_view).addNode(mindStepModel.models)
            // A deleted node is restored by adding back the same node object the step kept.
            redoStack.add(mindStepModel)
            stepBack()
        }
        // After undoing the first step stepIndex is -1, and undo turns itself off.
        if (stepIndex < 0) {
            findViewById<QMUIAlphaImageButton>(R.id.ib_back).isEnabled = false
        }
    }

    /**
     * 递归删除子项
     * @param items ArrayList<MindMapItemModel>
     */
    private fun deleteItemsRecursive(items: ArrayList<MindMapItemModel>) {
        // Post-order: each item's children are deleted before the item itself, by looking them up
        // with its id.
        for (item in items) {
            val childItems = item.getMindMapItems(item.id.toString())
            deleteItemsRecursive(childItems)
            LitePal.delete(MindMapItemModel::class.java, item.id)
        }
    }

    /**
     * 保存MindMap
     */
    private fun saveMindMap(title: String) {
        showLoading("")
        // Rendering, file writing and database work all run on this background thread. Only the
        // final UI updates go back to the main thread.
        Thread {
            val view = findViewById<TreeView>(R.id.tree_view)
            val bitmap = BitmapUtils.createBitmapFromView(view)
            // The thumbnail is written first. Its path replaces mindMap.img only after any old
            // thumbnail is deleted.
            val imgPath = BitmapUtils.saveBitmap(this, bitmap, App.getInstance().imageCachePath)
            treeModel = findViewById<TreeView>(R.id.tree_view).treeModel
            val rootNode = treeModel!!.rootNode
            //如果不是新的需要删除原来项
            if (!isNew) {
                // An existing map is saved by deleting its stored items, its old thumbnail and its
                // record, then writing everything again from the current tree.
                if (mindMap.mindMapItems.size > 0) {
                    //找到所有MindMapItemModel清除
                    deleteItemsRecursive(mindMap.mindMapItems)
                    //清除MindMapItemModel对象
                    mindMap.mindMapItems.clear()
                }
                //删除缩略图
                if (!mindMap.img.isNullOrEmpty()) {
                    FileUtils.deleteFile(mindMap.img)
                }
                //删除MindMapModel
                LitePal.delete(mindMap.javaClass, mindMap.id)
            }
            val date = Calendar.getInstance().time
            @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            // The yyyy-MM-dd pattern is replaced before use. The stored time looks like "3月05日
            // 14:07", with the month not zero-padded.
            sdf.applyPattern("M月dd日 HH:mm")
            mindMap.title = title
            mindMap.time = sdf.format(date)
            mindMap.mainTheme = rootNode.value
            mindMap.img = imgPath
            //递归遍历Node
            for (childNode in rootNode.childNodes) {
                // Top-level items get no parent id. They are linked to the map only through
                // mindMapItems, which is saved with the map below.
                val item = MindMapItemModel()
                item.secondaryTheme = childNode.value
                item.save()
                saveChildItems(item, childNode)
                mindMap.mindMapItems.add(item)
            }
            // Saved last, after every item has an id, so the map record points at items already
            // stored.
            mindMap.save()
            // RESULT_OK tells the caller that the map was saved before this screen closes.
            runOnUiThread {
                dismissLoading()
                Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show()
                setResult(Activity.RESULT_OK)
                finish()
            }
        }.start()
    }

    private fun requestStoragePermission() {
        // Asks for write and read external storage together.
        XXPermissions.with(this)
                .permission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
                .request(object : OnPermissionCallback {
                    override fun onDenied(denied: MutableList<String>, never: Boolean) {
                        Toast.makeText(this@MindMapNotifyActivity, "未授予相应权限，功能无法使用！", Toast.LENGTH_LONG).show()
                    }

                    override fun onGranted(granted: MutableList<String>, all: Boolean) {
                        // A partial grant counts as refusal. Only a full grant builds the tree.
                        if (all) {
                            initTreeView()
                        } else {
                            Toast.makeText(this@MindMapNotifyActivity, "未授予相应权限，功能无法使用！", Toast.LENGTH_LONG).show()
                        }
                    }
                })
    }

    private fun initTreeView() {
        // The same 40dp value is passed for both spacing parameters of the right-growing layout.
        val dip = DensityUtils.dip2px(applicationContext, 40f)
        findViewById<TreeView>(R.id.tree_view).setTreeLayoutManager(RightTreeLayoutManager(dip, dip))
        val data = intent.getSerializableExtra("data")
        // Intent data that is missing or of another type starts a new, editable map.
        if (data is MindMapModel) {
            isNew = false
            mindMap = data
            loadMindMap()
        } else {
            isNew = true
            // Flag 1 makes a new map editable. A loaded map keeps whatever flag it was stored
            // with.
            mindMap.flag = 1
            val mRootNode = NodeModel<String>("主题内容")
            treeModel = TreeModel(mRootNode)
            findViewById<TreeView>(R.id.tree_view).setTreeModel(treeModel)
        }
        // Runs after the model is set, so the read-only flag is known.
        configureActions()
        findViewById<TreeView>(R.id.tree_view).focusMidLocation()
    }

    private fun configureActions() {
        // In read-only mode the insert buttons are off. There is also no save button and no
        // long-press menu, so no step is ever recorded.
        if (mindMap.flag == 0) {
            findViewById<QMUIAlphaImageButton>(R.id.ib_add).isEnabled = false
            findViewById<QMUIAlphaImageButton>(R.id.ib_add_child).isEnabled = false
        } else {
            // The save button and node menu exist only in editable mode. All edits and deletes
            // come from the long-press menu.
            findViewById<QMUITopBarLayout>(R.id.topbar).addRightImageButton(R.mipmap.ic_save, R.id.top_bar_right_image1).setOnClickListener { v -> saveWithTitle() }
            findViewById<TreeView>(R.id.tree_view).setTreeViewItemLongClick(object : TreeViewItemLongClick {
                override fun onLongClick(view: View?) {
                    val nodeView = view as NodeView
                    val node = nodeView.treeNode
                    showNodeMenu(node)
                }
            })
        }
    }

    /**
     * 显示节点菜单
     */
    private fun showNodeMenu(node: NodeModel<String>) {
        val builder = QMUIDialog.MenuDialogBuilder(this)
        builder.setTitle(node.value)
        builder.addItems(arrayOf("编辑", "删除")) { dialog, index ->
            if (index == 0) {
                showEditDialog(node)
            } else if (index == 1) {
                // The check is made on the tree's current focus node having no parent; the
                // long-pressed node is then deleted.
                if (findViewById<TreeView>(R.id.tree_view).currentFocusNode.parentNode == null) {//入口节点不允许删除
                    Toast.makeText(this, "该级不支持此操作！", Toast.LENGTH_SHORT).show()
                } else {
                    findViewById<TreeView>(R.id.tree_view).deleteNode(node)
                    // The deleted node is kept in the step with its subtree, so undo can add it
                    // back.
                    recordStep(MindMapStepModel(node, 0, 2))
                }
            }
            dialog.dismiss()
        }
        builder.create().show()
    }

    private fun loadMindMap() {
        // The root text comes from mainTheme. The top-level items become its children.
        val mRootNode = NodeModel<String>(mindMap.mainTheme)
        treeModel = TreeModel(mRootNode)
        findViewById<TreeView>(R.id.tree_view).setTreeModel(treeModel)
        loadItemNodes(mRootNode, mindMap.mindMapItems)
    }

    /**
     * 重做
     */
    private fun redo() {
        // stepIndex moves first, so this reads the step right after the last applied one. That
        // step is still in undoStack because undo never removes entries.
        stepForward()
        val stepModel = undoStack[stepIndex]
        redoStack.remove(stepModel)
        val stepStatus = stepModel.operation
        // Both insert types are re-applied by adding back the stored node object.
        if (stepStatus == 0) {
            //判断是否为添加子项
            if (stepModel.insertType == 2) {
                findViewById<TreeView>(R.id.tree_view).addNode(stepModel.models)
            } else if (stepModel.insertType == 1) {
                findViewById<TreeView>(R.id.tree_view).addNode(stepModel.models)
            }
        } else if (stepStatus == 1) {
            val topicContent = stepModel.models.value
            val nodeModel = findViewById<TreeView>(R.id.tree_view).changeNodeValue(stepModel.models, stepModel.updateValue)
            // Swaps the texts the same way undo does. The refreshed step replaces the old one in
            // undoStack only.
            val newStepModel = MindMapStepModel(nodeModel, topicContent, 0, 1)
            undoStack[stepIndex] = newStepModel
        } else if (stepStatus == 2) {
            findViewById<TreeView>(R.id.tree_view).deleteNode(stepModel.models)
        }
        // Once the last recorded step is reapplied there is nothing left to redo.
        if (stepIndex >= undoStack.size - 1) {
            findViewById<QMUIAlphaImageButton>(R.id.ib_reback).isEnabled = false
        }
    }

    /**
     * Each cancel listener only dismisses its dialog. dialog!! throws if the library passes null.
     */
    private object ExitCancelListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog?, index: Int) {
            dialog!!.dismiss()
        }
    }

    private object TitleCancelListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog?, index: Int) {
            dialog!!.dismiss()
        }
    }

    private object EditCancelListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog?, index: Int) {
            dialog!!.dismiss()
        }
    }

    private object SiblingCancelListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog?, index: Int) {
            dialog!!.dismiss()
        }
    }
    private object ChildCancelListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog?, index: Int) {
            dialog!!.dismiss()
        }
    }
}
