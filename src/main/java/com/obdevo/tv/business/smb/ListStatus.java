/*
 * The two outcomes a listing can report; SmbListResult carries one of them.
 */
package com.obdevo.tv.business.smb;

/**
 * Outcome of an SMB folder listing.
 */
public enum ListStatus {
    Success, AuthError
}
