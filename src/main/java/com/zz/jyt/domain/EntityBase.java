/*
 * Base class that gives subclasses an int id, 0 until set.
 */
package com.zz.jyt.domain;

/**
 * 实体基类
 */
public class EntityBase {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
