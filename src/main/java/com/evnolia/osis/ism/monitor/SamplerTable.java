/*
 * Wraps a JTable over a TableDataModel, with no selection and no column reordering, in a scroll
 * pane sized to the table. Columns 2 and 3 use the model's renderer, so the model needs at least
 * four columns.
 */
package com.evnolia.osis.ism.monitor;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class SamplerTable extends JPanel {

    public SamplerTable(TableDataModel tableModel){

	JTable probeTable;

	this.setLayout(new GridLayout(0,1));
	probeTable = new JTable(tableModel);
	probeTable.setRowSelectionAllowed(false);
	probeTable.setColumnSelectionAllowed(false);
	probeTable.getTableHeader().setReorderingAllowed(false);
	probeTable.getColumnModel().getColumn(2).setCellRenderer(tableModel.getCellRenderer());
	probeTable.getColumnModel().getColumn(3).setCellRenderer(tableModel.getCellRenderer());

	JScrollPane scrollPane = new JScrollPane(probeTable);
	scrollPane.setPreferredSize(probeTable.getPreferredSize());
	this.add(scrollPane);
    }
}
