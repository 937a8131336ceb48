package com.zz.jyt.domain;

/**
 * 数据库实体基类，id为自增主键
 */
public class EntityBase2 extends EntityBase {
}
