// Stand-in for Create's ModularGuiLineBuilder: builds the widgets of one line of a schedule entry's editor, each bound
// to a key of the entry's data.
package com.simibubi.create.foundation.gui;

import com.simibubi.create.foundation.gui.widget.Label;
import com.simibubi.create.foundation.gui.widget.SelectionScrollInput;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class ModularGuiLineBuilder {
    public final Map<String, SelectionScrollInput> inputs = new LinkedHashMap<>();

    public ModularGuiLineBuilder addSelectionScrollInput(int x, int width, BiConsumer<SelectionScrollInput, Label> inputTransform, String dataKey) {
        SelectionScrollInput input = new SelectionScrollInput();
        inputTransform.accept(input, new Label());
        inputs.put(dataKey, input);
        return this;
    }
}
