/*
 * Scripted UI steps shared by Crazy 8s test scenarios. createAccount goes through the help,
 * login-choice and account-creation dialogs in the order the app shows them, checking a screenshot
 * at each. playCard and takeCards each perform one drag on the table view. The drag helpers fetch
 * the table from the current viewer on every call, so a Crazy 8s game view must be on screen when
 * a subclass's run method calls them.
 */
package org.fenrenex.android.games.crazy8s.test;

import android.graphics.Point;

import org.fenrenex.android.R;
import org.fenrenex.android.games.crazy8s.AndroidCrazy8sViewer;
import org.fenrenex.android.games.crazy8s.Crazy8sTable;
import org.fenrenex.android.login.CreateAccountDialog;
import org.fenrenex.android.login.SelectLoginDialog;
import org.fenrenex.android.sprite.Sprite;
import org.fenrenex.android.test.DroidScenario;
import org.fenrenex.android.view.HelpDialog;
import org.fenrenex.card.Card;

public abstract class Crazy8sScenario extends DroidScenario
{
    public void createAccount() {
        waitForDialog(HelpDialog.class);
        checkScreenshot("help");
        
        // close help menu
        click(R.id.g4a_closeButton);
        
        // select login
        waitForDialog(SelectLoginDialog.class);
        checkScreenshot("select-login");
        
        click(R.id.g4a_selectLoginNew);
        
        waitForDialog(CreateAccountDialog.class);
        
        enterText(R.id.g4a_createAccountName, "testplayer");
        enterText(R.id.g4a_createAccountPassword, "testpwd");
        checkScreenshot("create-account");
        click(R.id.g4a_createButton);
    }
   
    public void playCard(Card card) {
        Crazy8sTable table = ((AndroidCrazy8sViewer)getViewer()).getTable();
        
        // The card is looked up by value in hand 0. The drag starts at its sprite's center and
        // ends at the discard pile's center, while takeCards drags the other way, from the stock
        // center to the first card of hand 0.
        Sprite cardSprite = table.getCardSprite(0, card);
        Point c1 = cardSprite.getCenter();
        Point c2 = table.getDiscardCenter();

        touchDown(table, c1);
        touchMove(table, c2);
        touchUp(table, c2);
    }
    
    public void takeCards() {
        Crazy8sTable table = ((AndroidCrazy8sViewer)getViewer()).getTable();
        
        Sprite cardSprite = table.getHandSprite(0, 0);
        
        Point c1 = table.getStockCenter();
        Point c2 = cardSprite.getCenter();

        touchDown(table, c1);
        touchMove(table, c2);
        touchUp(table, c2);
        
    }
    
}
