package cp.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class MainFrame_AboutBoxPanel1 extends JPanel
{
    private JLabel labelTitle = new JLabel();
    private JLabel labelCopyright = new JLabel();
    private JLabel labelCompany = new JLabel();
    private GridBagLayout layoutMain = new GridBagLayout();
    private Border border = BorderFactory.createEtchedBorder();
    private String version="Maja Exempel";

    public MainFrame_AboutBoxPanel1()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        setLayout(layoutMain);
        setBorder(border);
        labelTitle.setText("Version " + version);
        labelCopyright.setText("Copyright © 2010-2018, Erik Exempelsson. All rights reserved.");
        // Rows 0 to 2 in one column; the insets set 15-pixel side margins and vertical spacing
        // between the labels.
        add(labelTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 15), 0, 0));
        add(labelCopyright, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 15, 0, 15), 0, 0));
        add(labelCompany, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 5, 15), 0, 0));
    }

    public String getVersion()
    {
        return(version);
    }
}
