package com.common.route.age;

/**
 * 适龄提示弹窗结果：isAgree 是否同意，show 是否显示了弹窗
 */
public interface ShowAgeCallBack {
    void ageFinish(Boolean isAgree, Boolean show);
}
