/*
 * Predicate over listed entries: returning false drops the entry.
 */
package com.obdevo.tv.business.browse;

/**
 * Decides which listed entries are kept.
 */
public interface MediaFilter {
  boolean accept(FileItem item);
}
