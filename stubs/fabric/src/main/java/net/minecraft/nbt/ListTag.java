// Stand-in for Minecraft's ListTag: a list of tags.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public void write(DataOutput out) throws IOException {
        // A fixed marker byte goes here, where Minecraft writes the tag type of the list's
        // elements.
        out.writeByte('t');
        out.writeInt(size());
        for (Tag tag : this)
            tag.write(out);
    }

    static ListTag readBody(DataInput in) throws IOException {
        ListTag list = new ListTag();
        for (int i = in.readInt(); i > 0; i--)
            list.add(Tag.read(in));
        return list;
    }
}
