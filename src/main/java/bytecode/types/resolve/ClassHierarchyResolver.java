package bytecode.types.resolve;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The table of type names behind the verifier type codes in MusicUtils: each name gets an index once.
 */
public class ClassHierarchyResolver {
    private final List<String> types = new ArrayList<>();
    private final Map<String, Integer> indexes = new HashMap<>();

    /** The index of a type name, added to the table if it is new. */
    public int typeIndex(String type) {
        Integer index = indexes.get(type);
        if (index == null) {
            index = types.size();
            types.add(type);
            indexes.put(type, index);
        }
        return index;
    }

    /** The type name at an index. */
    public Object typeAt(int index) {
        return types.get(index);
    }
}
