package com.common.common.act.v2;

import com.common.common.act.BaseAct;

/**
 * Base of the welcome and game activities, which register themselves in ActivityStack.
 */
public class BaseAdaptAct extends BaseAct {
}
