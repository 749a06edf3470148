/*
 * Shows the saved script records in a list and lets the user create one, select one or open its
 * settings. initViews inflates the layout from plugin resources and finds the views. onCreate then
 * attaches the adapter, the click and mask listeners and the animation callbacks, and finally
 * calls controller.onCreate. The controller holds a back-reference to this dialog and uses it to
 * dismiss the dialog and to reach its activity and resources. The adapter appends one footer row
 * to the records. A tap on a row picks its action from three things: whether a Lua script is
 * running, whether the row is the current scheme and whether the settings button was hit.
 */
package com.gh.plugin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gh.plugin.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The row touch listener consumes events without calling performClick, which this lint check
 * reports.
 */
@SuppressLint("ClickableViewAccessibility")
public class RecordListDialog extends ResponsiveDialogLayout implements View.OnClickListener {

    /**
     * itemRoot gets the adapter as its touch listener and carries the holder as its tag after
     * binding.
     */
    public static class RecordItemHolder extends RecyclerView.ViewHolder {
        public RecordItemHolder(View itemView) {
            super(itemView);
            this.itemRoot = itemView.findViewById(R.id.rl_root);
            this.nameText = itemView.findViewById(R.id.tv_name);
            this.settingButton = itemView.findViewById(R.id.iv_setting_btn);
        }

        public RelativeLayout itemRoot;

        public TextView nameText;

        public ImageView settingButton;
    }

    /**
     * Holder for the single trailing footer row; binding leaves it unchanged.
     */
    public static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
            TextView textView = itemView.findViewById(R.id.tv_text);
        }
    }


    /**
     * Instance initializers run after the superclass constructor, so this copies the
     * pluginResources that the superclass holds by then.
     */
    public PluginResources inflater = this.pluginResources;

    public RecordListController controller;

    public RelativeLayout maskLayout;

    public RelativeLayout rootLayout;

    public RecyclerView recyclerView;

    public RelativeLayout createButton;

    public RelativeLayout gobackButton;

    public RecordListAdapter adapter;




    /**
     * The controller receives this dialog so it can dismiss it and open dialogs over the same
     * activity.
     */
    public RecordListDialog(Activity activity, PluginResources pluginResources) {
        super(activity, pluginResources, 11);
        RecordListController controller = new RecordListController();
        this.controller = controller;
        controller.dialog = this;
    }


    @Override
    public View getResponsiveView() {
        return this.rootLayout;
    }

    @Override
    public void onClick(View v) {
        RecordListController controller;
        int id = v.getId();
        // The create button dismisses with animation, runs CreateRunCallback, clears
        // "createRecordFromEmptyRecordView" and logs a click event for the current page.
        if (id == R.id.rl_create_btn) {
            controller = this.controller;
            controller.dialog.dismissAnimated(true, true, new CreateRunCallback(controller));
            AppContext.instance.preferenceStore.getStore().putBoolean("createRecordFromEmptyRecordView", false);

            AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
            AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
            AnalyticsParams params = builder.properties;
            params.put("name", params.wrap("新建方案"));
            builder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
            builder.event(AnalyticsEvent.EventType.CLICK);
            analytics.track(builder.build(), 0L, false);
        } else if (id == R.id.rl_goback_btn) {
            dismissAnimated(true, true, new DismissAnimationListener(this));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When initialized is false, only the base setup runs; listeners, adapter and
        // controller.onCreate are all skipped.
        if (!initialized)
            return;
        // Dismiss forwards to controller.onDismiss and show to controller.onPause; throw null in
        // onLayout raises a NullPointerException when the controller is missing.
        this.animationListener = new BaseDialog.AnimationListener() {

            @Override
            public void onDismiss(BaseDialog dialog) {
                RecordListDialog.this.controller.onDismiss();
            }


            @Override
            public void onLayout(BaseDialog dialog) {
                if (RecordListDialog.this.controller == null)
                    throw null;
            }


            @Override
            public void onShow(BaseDialog dialog) {
                RecordListDialog.this.controller.onPause();
            }
        };

        this.recyclerView.setLayoutManager(new LinearLayoutManager(getOwnerActivity()));
        this.recyclerView.setAdapter(getAdapter());

        CompatUtils.setClickListener(this.createButton, this);
        CompatUtils.setClickListener(this.gobackButton, this);
        applyLayoutParams();
        this.maskLayout.setOnTouchListener(new MaskTouchListener(this));
        // Runs last, after the adapter and listeners are in place.
        this.controller.onCreate();
    }

    @Override
    public View getContentView() {
        return this.rootLayout;
    }

    @Override
    public void onAttachWindow(Window window) {
        super.onAttachWindow(window);
        applyWindowStyle(window);
    }

    /**
     * Returns false when inflation fails, with the stack trace printed; the lookups below depend
     * on the ids in that layout.
     */
    @Override
    public boolean initViews() {
        try {
            setContentView(this.inflater.inflateView(true, R.layout.dialog_motionplayer_record_list));
            this.maskLayout = findViewById(R.id.rl_mask);
            this.rootLayout = findViewById(R.id.rl_root);
            this.recyclerView = findViewById(R.id.rv_list);
            this.createButton = findViewById(R.id.rl_create_btn);
            this.gobackButton = findViewById(R.id.rl_goback_btn);
            return true;
        } catch (ResourceErrors.InflateException inflateException) {
            inflateException.printStackTrace();
            return false;
        }
    }

    /**
     * Created once and then reused, so onCreate and any later callers share a single adapter.
     */
    public RecordListAdapter getAdapter() {
        if (this.adapter == null)
            this.adapter =new RecordListAdapter(this);
        return this.adapter;
    }

    /**
     * selectedPosition is -1 until a row matching the current scheme is bound or tapped.
     */
    public static class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnTouchListener {
        public static final int colorUnselected = Color.parseColor("#666666");

        public static final int colorSelected = Color.parseColor("#FFFFFF");

        public RecordListDialog owner;

        public List<ScriptRecord> items;

        public int selectedPosition = -1;

        public RecordListAdapter(RecordListDialog owner) {
            this.owner = owner;
            this.items = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            // One extra slot is kept for the footer, so an empty list still shows a single row.
            return this.items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 3 records the count is 4, and position 3 is the footer, type 1.
            return (position + 1 == getItemCount()) ? 1 : 0;
        }

        public ScriptRecord getItem(int position) {
            // The footer position has no record, so it maps to null.
            return (position + 1 == getItemCount()) ? null : this.items.get(position);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                if (viewType == 0) {
                    View view = this.owner.pluginResources.inflateView(true, R.layout.motionplayer_record_list_item, parent, false);
                    RecordItemHolder holder = new RecordItemHolder(view);
                    holder.itemRoot.setOnTouchListener(this);
                    return holder;
                }
                if (viewType == 1) {
                    View view = this.owner.pluginResources.inflateView(true, R.layout.motionplayer_record_list_item_footer, parent, false);
                    return new FooterHolder(view);
                }
            } catch (ResourceErrors.InflateException inflateException) {
                inflateException.printStackTrace();
            }
            // Reached on an inflate failure or on an unknown view type.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof RecordItemHolder) {
                ScriptRecord item = getItem(position);
                RecordItemHolder holder = (RecordItemHolder) viewHolder;
                holder.nameText.setText(item.name);
                ScriptRecord currentItem = SchemeManager.instance.getCurrent();
                // The current scheme is matched by name here, while onTouch compares record
                // references.
                if (item.name.equals(currentItem.name)) {
                    setItemSelected(holder, true);
                    // Remembers the bound row so a later selection can refresh and unmark it.
                    this.selectedPosition = holder.getAdapterPosition();
                } else {
                    setItemSelected(holder, false);
                }
                holder.itemRoot.setTag(holder);
            }
            if (viewHolder instanceof FooterHolder);
        }

        @Override
        public boolean onTouch(View view , MotionEvent event) {
            // The tag is the holder stored during binding; only record rows have this listener.
            RecordItemHolder holder = (RecordItemHolder)view.getTag();
            int pos = holder.getAdapterPosition();
            int action = event.getAction();
            // Pressed state is set on down and cleared on up or cancel. Only up acts.
            if (action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_UP) {
                    holder.itemRoot.setPressed(false);
                    // The hit test uses the touch point rounded to whole pixels and returns
                    // non-null when it falls on the settings button.
                    boolean hitSetting = TouchHitTester.hitTest(Math.round(event.getX()), Math.round(event.getY()), holder.itemRoot, new View[] { holder.settingButton }) != null;

                    RecordListController controller = this.owner.controller;
                    if (controller == null) {
                        throw null;
                    }
                    ScriptRecord currentItem = getItem(pos);
                    boolean isRecordMode = false;
                    // Running and current row: settings gives 0, body gives -1, which does
                    // nothing. Running and another row: settings gives 1, body gives 2. Not
                    // running: settings gives 3, body gives 4.
                    int tapAction = 3;
                    if (LuaSetup.Holder.instance.isRunning()) {
                        if (currentItem == SchemeManager.instance.getCurrent()) {
                            if (hitSetting) {
                                tapAction = 0;
                            } else {
                                tapAction = -1;
                            }
                        } else if (hitSetting) {
                            tapAction = 1;
                        } else {
                            tapAction = 2;
                        }
                    } else if (hitSetting) {
                        tapAction = 3;
                    } else {
                        tapAction = 4;
                    }
                    PromptDialog.Builder alertBuilder;
                    BaseDialog dialog;
                    switch (tapAction) {
                        default:
                            break;
                        // Asks for confirmation first; the positive choice passes the record to
                        // ShowDialogClickListener.
                        case 0:
                            alertBuilder = PromptDialog.createBuilder();
                            alertBuilder.title = "提示";
                            alertBuilder.titleColor = Color.parseColor("#ff5d5d5d");
                            alertBuilder.content = "当前方案正在运行中，\n是否终止运行以编辑方案？";
                            alertBuilder.contentColor = Color.parseColor("#ff5d5d5d");
                            alertBuilder.negativeText = "取消";
                            alertBuilder.negativeTextColor = Color.parseColor("#ff5d5d5d");
                            alertBuilder.positiveText = "继续";
                            alertBuilder.positiveTextColor = Color.parseColor("#ff509ff8");
                            alertBuilder.negativeClickListener = new CancelEditListener(controller);
                            alertBuilder.positiveClickListener = new ShowDialogClickListener(controller, currentItem);
                            dialog = alertBuilder.create(controller.dialog.getOwnerActivity(), controller.dialog.pluginResources);
                            dialog.show();
                            break;
                        // Cases 3 and 1 set isRecordMode and fall through into 4, so both open the
                        // settings dialog, while case 4 alone selects the row.
                        case 3:
                        case 1:
                            isRecordMode = true;
                        case 4:
                            if (isRecordMode) {
                                RecordSettingDialog.Builder settingBuilder = RecordSettingDialog.createBuilder();
                                settingBuilder.setColor(Color.parseColor("#80000000"));
                                settingBuilder.inflater = controller.dialog.pluginResources;
                                dialog = settingBuilder.build(controller.dialog.getOwnerActivity(), currentItem);
                                dialog.show();
                            } else {
                                // The newly tapped row and the old selected row are both redrawn
                                // before the position is updated.
                                SchemeManager.instance.setCurrent(currentItem);
                                // refresh the row that was tapped
                                notifyItemRangeChanged(pos, 1, null);
                                notifyItemChanged(this.selectedPosition, null);
                                this.selectedPosition = pos;
                            }
                            break;
                        // Asks before switching schemes; SwitchRecordListener gets the adapter and
                        // position so it can refresh the rows afterward.
                        case 2:
                            alertBuilder = PromptDialog.createBuilder();
                            alertBuilder.title = "提示";
                            alertBuilder.titleColor = Color.parseColor("#ff5d5d5d");
                            alertBuilder.content = "当前方案正在运行中，\n是否终止运行以更换方案？";
                            alertBuilder.contentColor = Color.parseColor("#ff5d5d5d");
                            alertBuilder.negativeText = "取消";
                            alertBuilder.negativeTextColor = Color.parseColor("#ff5d5d5d");
                            alertBuilder.positiveText = "继续";
                            alertBuilder.positiveTextColor = Color.parseColor("#ff509ff8");
                            alertBuilder.negativeClickListener = new CancelEditListener(controller);
                            alertBuilder.positiveClickListener = new SwitchRecordListener(controller, currentItem, this, pos);
                            dialog = alertBuilder.create(controller.dialog.getOwnerActivity(), controller.dialog.pluginResources);
                            dialog.show();
                            break;
                    }
                    // Every release on a row is logged, action -1 included, with the record name
                    // as scheme_name.
                    AnalyticsTracker analytics = AppContext.instance.analyticsTracker;
                    AnalyticsEvent.AnalyticsEventBuilder builder = new AnalyticsEvent.AnalyticsEventBuilder();
                    AnalyticsParams params = builder.properties;
                    params.put("name", params.wrap("方案设置"));
                    builder.page(AppContext.instance.activityWatcher.pageHistory.getCurrentPageName());
                    builder.event(AnalyticsEvent.EventType.CLICK);

                    AnalyticsParams content = new AnalyticsParams();
                    content.put("scheme_name", content.wrap(currentItem.name));
                    builder.contentParams(content);

                    analytics.track(builder.build(), 0L, false);


                } else if (action == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture clears the pressed look and takes no action.
                    holder.itemRoot.setPressed(false);
                }
            }else {
                holder.itemRoot.setPressed(true);
            }
            // Every event is consumed, so the row's own click handling never receives it.
            return true;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        /**
         * The root and settings button take the selected state, and the name turns white when
         * selected and grey otherwise.
         */
        public final void setItemSelected(RecordItemHolder holder, boolean selected) {
            if (selected) {
                holder.itemRoot.setSelected(true);
                holder.settingButton.setSelected(true);
                holder.nameText.setTextColor(colorSelected);
            } else {
                holder.itemRoot.setSelected(false);
                holder.settingButton.setSelected(false);
                holder.nameText.setTextColor(colorUnselected);
            }
        }
    }
}
