// Stands in for the maker's base library.
package com.base.lib.swing.list;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * A list of strings, with a text field and Add / Remove.
 */
public class ItemListPanel extends JPanel {

    private final DefaultListModel<String> model = new DefaultListModel<>();

    private final JList<String> list = new JList<>(model);

    private final JTextField field = new JTextField();

    public ItemListPanel() {
        super(new BorderLayout(0, 5));
        JButton addButton = new JButton("Add");
        addButton.addActionListener(e -> {
            String text = field.getText().trim();
            if (!text.isEmpty()) {
                model.addElement(text);
                field.setText("");
            }
        });
        JButton removeButton = new JButton("Remove");
        removeButton.addActionListener(e -> {
            while (!list.isSelectionEmpty()) {
                model.remove(list.getMinSelectionIndex());
            }
        });
        Box row = Box.createHorizontalBox();
        row.add(field);
        row.add(addButton);
        row.add(removeButton);
        add(row, BorderLayout.NORTH);
        add(new JScrollPane(list));
    }

    public List<String> getItems() {
        return Collections.list(model.elements());
    }

    public void setItems(List<String> items) {
        model.clear();
        model.addAll(items);
    }

    @Override
    public void requestFocus() {
        field.requestFocus();
    }
}
