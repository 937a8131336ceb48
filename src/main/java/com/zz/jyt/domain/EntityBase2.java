package com.zz.jyt.domain;

/**
 * 数据库实体基类，id为自增主键
 */
public class EntityBase2 {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
