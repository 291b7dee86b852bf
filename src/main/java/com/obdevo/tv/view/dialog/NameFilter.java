/*
 * One-method callback; RenameDialog hands it the trimmed text on each OK click.
 */
package com.obdevo.tv.view.dialog;

/**
 * Decides whether a name typed in RenameDialog is taken; true closes the dialog.
 */
public interface NameFilter {
    boolean matches(String name);
}
