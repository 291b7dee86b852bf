/*
 * The available sort orders, each mapped to a comparator by SortManager.
 */
package com.obdevo.tv.business.browse;

import com.xiaobai.protocol.NotConfusedField;

public enum SortKey implements NotConfusedField {
  name, size, date, type;
}
