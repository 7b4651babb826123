/*
 * Names the layouts; what each draws is up to each CellFactory.
 */
package com.brivaza.bfcompose.cells

/**
 * The cell layouts a factory can draw: a one-line list entry, or the large OTT cell. A factory
 * given no type draws its default cell.
 */
enum class CellType {
    List,
    OTT
}
