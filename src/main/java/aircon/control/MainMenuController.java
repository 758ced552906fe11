package aircon.control;

public class MainMenuController {
}
