/*
 * A Runnable that passes state.info and the manager's position, read when run executes, to the
 * writer's onSelectionChange.
 */
package com.gh.plugin.ui;

public class TabSwitchTask implements Runnable{
    public final ListHolder state;
    public TabSwitchTask(ListHolder state){
        this.state = state;
    }

    @Override
    public void run(){
        state.writer.onSelectionChange(state.info, state.manager.position);
    }
}
