// Stand-in for the MaterialDateRangePicker library's RadialPickerLayout, written for this
// project: only a type name here; the stand-in TimePickerDialog passes null where it is expected.
package com.borax12.materialdaterangepicker.time;

public final class RadialPickerLayout {
    private RadialPickerLayout() {
    }
}
