package com.garrafen.prosper.ui.helper;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Membangun pohon kategori dari kata-kata awal (dipisah spasi) tiap objek,
 * hingga kedalaman tertentu. Node tiap tingkat dicari lewat map sederhana.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class CategoryTreeBuilder {

    private Collection objects;
    private int depth;
    private Object rootObject;
    private Map nodeMap;
    private final Pattern pattern = Pattern.compile("\\s");
    private ToString toString;

    // Uses each object's toString as its category text.
    public CategoryTreeBuilder(Collection objects, int depth, Object rootObject) {
        this(objects, depth, rootObject, new DefaultToString());
    }

    public CategoryTreeBuilder(Collection objects, int depth, Object rootObject, ToString toString) {
        this.objects = objects;
        this.depth = depth;
        this.rootObject = rootObject;
        this.toString = toString;
        nodeMap = new LinkedHashMap();
    }

    // Each object becomes a leaf under the nodes for its first depth words; e.g. with depth 2,
    // "Kaos Polos Merah" lands under root, "Kaos", "Polos".
    public TreeNode build() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootObject);
        for (Object userObject : objects) {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(userObject);
            findLastNode(userObject, root).add(node);
        }
        return root;
    }

    // Map keys join the words seen so far, each followed by a space, so the second level above is keyed
    // "Kaos Polos ". Fewer words than depth give a shallower path; depth 0 attaches the object to
    // the root.
    private DefaultMutableTreeNode findLastNode(Object object, DefaultMutableTreeNode root) {

        // Splits on each single whitespace character, so repeated spaces yield empty words that
        // still form a level.
        final String[] splits = pattern.split(toString.toString(object));
        DefaultMutableTreeNode node = root;
        DefaultMutableTreeNode previousLevelNode = root;
        StringBuilder criteria = new StringBuilder();
        for (int i = 0, z = Math.min(splits.length, depth); i < z; i++) {
            final String word = splits[i];
            criteria.append(word).append(' ');
            final String key = criteria.toString();
            node = (DefaultMutableTreeNode) nodeMap.get(key);
            if (node == null) {
                node = new DefaultMutableTreeNode(word);
                previousLevelNode.add(node);
                nodeMap.put(key, node);
            }
            previousLevelNode = node;
        }
        return node;
    }

    private static class DefaultToString implements ToString {
        /**
         * Objects must be non-null, since toString is called on each one.
         */
        public String toString(Object object) {
            return object.toString();
        }
    }
}
