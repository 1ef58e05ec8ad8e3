package com.common.route.age;

/** 适龄 route: the age-rating notice. */
public interface AgeProvider {
}
