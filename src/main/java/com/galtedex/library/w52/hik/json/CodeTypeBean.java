package com.galtedex.library.w52.hik.json;

/**
 * One decode type in the settings: whether it is checked and the code length range it accepts.
 */
public class CodeTypeBean {
    private boolean isCheck;
    private int min;
    private int max;

    public CodeTypeBean(boolean isCheck, int min, int max) {
        this.isCheck = isCheck;
        this.min = min;
        this.max = max;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    @Override
    public String toString() {
        return "CodeTypeBean{isCheck=" + isCheck + ", min=" + min + ", max=" + max + '}';
    }
}
