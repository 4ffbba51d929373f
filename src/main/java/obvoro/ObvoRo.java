/*
 * Starts the agent, hands it to a Controler, then calls that controller's build.
 */
package obvoro;

public class ObvoRo {

  public ObvoRo() {}

  public static void main(String[] args) {
    tmpServerAgent agent=new tmpServerAgent();
    agent.start();
    Controler mainGUI=new Controler();
    mainGUI.setServerAgent(agent);
    mainGUI.build();
  }
}
