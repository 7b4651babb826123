package com.brivaza.bfcompose.working.cells.simpleinfo

// Default click handler that does nothing.
internal object SimpleInfoCellNoOp : () -> Unit {
  /**
   * One shared instance, so every default use passes the identical function value.
   */
  override fun invoke() {}
}
