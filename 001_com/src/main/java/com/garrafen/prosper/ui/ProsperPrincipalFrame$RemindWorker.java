/*
 * Fetches the mature alarms from the session facade in doInBackground and, in setObjects, lists
 * their descriptions in a dialog with two choices; the first, Lupakan, hands the same list to a
 * DismissWorker, while the second or closing the dialog leaves the alarms undismissed. An empty
 * list shows no dialog.
 */
package com.garrafen.prosper.ui;

import com.garrafen.prosper.facade.Alarm;
import com.garrafen.prosper.util.SetterWorker;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.Dimension;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.apache.commons.lang.StringEscapeUtils;

class RemindWorker extends SetterWorker<List<Alarm>>{

    RemindWorker(){
        super("Alarm");
    }

    protected void setObjects(List<Alarm> list){
        if(!list.isEmpty()){
            StringBuilder sb = new StringBuilder();
            // HTML lets the label break lines with br tags. Descriptions are inserted into it
            // as plain text.
            sb.append("<html>Berikut adalah transaksi yang jatuh tempo:<br>");
            for(Alarm alarm : list){
                sb.append(StringEscapeUtils.escapeHtml(alarm.getDescription()));
                sb.append("<br>");
            }
            JLabel label = new JLabel(sb.toString());
            label.setMaximumSize(new Dimension(400, 300));
            JScrollPane pane = new JScrollPane(label);
            pane.setMaximumSize(new Dimension(400, 300));
            // showOptionDialog blocks until a choice is made and returns its index in the options
            // array, or JOptionPane.CLOSED_OPTION when the dialog is closed, which is never 0.
            int opt = JOptionPane.showOptionDialog(null,
                    pane,
                    "Alarm",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    new ImageIcon(getClass()
                            .getResource(
                                    "/ikons/22x22/actions/alarmd.png")),
                    new Object[]{"Lupakan", "Ingatkan Kembali"},
                    "Lupakan");
            // the first option dismisses the alarms
            if(opt == 0){
                new DismissWorker(list).execute();
            }
        }
    }

    protected List<Alarm> doInBackground(){
        return SpringSingleton.getSessionFacade().findMatureAlarms();
    }
}
