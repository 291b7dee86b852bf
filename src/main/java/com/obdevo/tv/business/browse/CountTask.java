/*
 * Background task that returns owner.countByType for the given types. It reads owner.visibleFilter
 * when it runs, not when it is created.
 */
package com.obdevo.tv.business.browse;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.business.scan.mime.FileType;

/**
 * Counts the entries of each type with the owner's shared filter.
 */
class CountTask implements Task {
  final MediaBusiness owner;
  final FileType[] types;

  CountTask(MediaBusiness owner, FileType[] types) {
    this.owner = owner;
    this.types = types;
  }

  @Override
  public Object run() {
    return owner.countByType(types, owner.visibleFilter);
  }
}
