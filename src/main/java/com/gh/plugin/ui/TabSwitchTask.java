package com.gh.plugin.ui;

public class TabSwitchTask implements Runnable{
    public final ListHolder state;
    public TabSwitchTask(ListHolder state){
        this.state = state;
    }

    @Override
    public void run(){
        ListCallback op = state.writer;
        DataItem info = state.info;
        // The manager's current position is passed as the second argument.
        int color = state.manager.position;
        op.onSelectionChange(info, color);
    }
}
