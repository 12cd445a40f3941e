// Stand-in for the StepView library's step holder, which no registry serves: a step's name and
// its state as the app numbers them (-1 the step waiting on the user, 0 not reached, 1 done).
package com.baoyachi.stepview.bean;

public class StepBean {

    private final String name;
    private final int state;

    public StepBean(String name, int state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }
}
