/*
 * Three-valued tag for where a path is stored; the enum has no logic.
 */
package com.obdevo.tv.business.browse;

/**
 * Where a path lives: local storage, an SMB share, or unknown for an empty path.
 */
public enum FileProtocol {
  SD, SMB, UNKNOWN
}
