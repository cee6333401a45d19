/*
 * Holds every display string as a two-row table, one row per language, where a text's index is its
 * slot in a row. Both rows hold 88 entries, 0 to 87, so a new text needs the same index in each
 * row. The mode names 5 to 8 follow the mode order GameContext uses: selectedIndex 2 builds the
 * Blockers view (text 7) and 3 the Light Up view (text 8). Text 62 is the message onLevelComplete
 * shows after the last level.
 */
package unnamed;

/**
 * Texts of the program by language: row 0 English, row 1 Spanish, read through GameUtil.getText.
 * Menus compare texts with ==, so no two used indexes hold equal text; unused indexes hold "".
 */
public interface TextTable
{
    /**
     * Equal string literals are the same object in Java, which is why no two used texts may be
     * equal under == and why all the "" slots match one another. Some neighbouring entries, such
     * as 76 to 79 and 80 to 82, are one sentence split into short lines. As an interface field,
     * the array is public, static and final: the reference is fixed, but its elements can still be
     * replaced.
     */
    String[][] texts = new String[][]
    {
        {
            "Puzzle Trio", // 0
            "Clear the board by removing groups of two or more blocks of one colour that touch side by side. Move the cursor with the arrows and press FIRE on a group to clear it; the blocks above fall into the gaps. The game ends when no group is left: use as few moves as you can.", // 1
            "Chaos is played on the Clearout board: clear groups of two or more blocks of one colour until no group is left.", // 2
            "Light every lamp with a beam of its own colour. Take a mirror from the strip on the left (LEFT at the edge of the board, UP and DOWN, FIRE), move it with the arrows, turn it with 7 and 9 and drop it with FIRE. A mirror turns a beam, a wall stops it, and a beam on the bomb loses the level.", // 3
            "Slide the blocks to clear a way for your block to the exit. The arrows choose a block, FIRE holds it, the arrows slide it along its own line and FIRE lets it go. Take your block out through the exit in as few moves as you can.", // 4
            "Clearout", // 5
            "Chaos", // 6
            "Blockers", // 7
            "Light Up", // 8
            "New game", // 9
            "Resume", // 10
            "High scores", // 11
            "", // 12
            "", // 13
            "", // 14
            "", // 15
            "", // 16
            "", // 17
            "", // 18
            "", // 19
            "", // 20
            "", // 21
            "", // 22
            "", // 23
            "", // 24
            "", // 25
            "", // 26
            "", // 27
            "", // 28
            "Music off", // 29
            "Music on", // 30
            "", // 31
            "", // 32
            "", // 33
            "", // 34
            "", // 35
            "", // 36
            "About", // 37
            "Select", // 38
            "Back", // 39
            "Games", // 40
            "Sound", // 41
            "Play", // 42
            "Rules", // 43
            "Quit game", // 44
            "Restart level", // 45
            "Menu", // 46
            "Loading...", // 47
            "Level", // 48
            "", // 49
            "", // 50
            "", // 51
            "", // 52
            "", // 53
            "", // 54
            "", // 55
            "", // 56
            "", // 57
            "", // 58
            "Moves", // 59
            "", // 60
            "Boom! Level lost", // 61
            "Level complete!", // 62
            "Seconds", // 63
            "Rotate", // 64
            "Arrows: choose", // 65
            "FIRE: hold, let go", // 66
            "Reach the exit!", // 67
            "Arrows: move", // 68
            "FIRE: clear a group", // 69
            "of 2 or more", // 70
            "Clear them all!", // 71
            "Light every lamp", // 72
            "LEFT: the strip", // 73
            "FIRE: take, drop", // 74
            "7, 9: turn", // 75
            "Move it with", // 76
            "the arrows,", // 77
            "turn it with", // 78
            "7 and 9.", // 79
            "Each lamp needs", // 80
            "a beam of its", // 81
            "own colour.", // 82
            "Mind the bomb!", // 83
            "Language", // 84
            "Exit", // 85
            "Continue", // 86
            "Restart" // 87
        },
        {
            "Trío de puzles", // 0
            "Limpia el tablero quitando grupos de dos o más bloques de un color que se tocan por un lado. Mueve el cursor con las flechas y pulsa FIRE sobre un grupo para quitarlo; los bloques de encima caen a los huecos. La partida acaba cuando no queda ningún grupo: usa los menos movimientos que puedas.", // 1
            "Chaos se juega en el tablero de Clearout: quita grupos de dos o más bloques de un color hasta que no quede ninguno.", // 2
            "Enciende cada luz con un rayo de su color. Toma un espejo de la columna de la izquierda (IZQUIERDA en el borde del tablero, ARRIBA y ABAJO, FIRE), muévelo con las flechas, gíralo con 7 y 9 y déjalo con FIRE. Un espejo desvía el rayo, un muro lo para, y un rayo en la bomba pierde el nivel.", // 3
            "Desliza los bloques para abrir camino a tu bloque hasta la salida. Las flechas eligen un bloque, FIRE lo coge, las flechas lo deslizan por su propia línea y FIRE lo suelta. Saca tu bloque por la salida en los menos movimientos que puedas.", // 4
            "Clearout", // 5
            "Chaos", // 6
            "Blockers", // 7
            "Light Up", // 8
            "Nueva partida", // 9
            "Continuar partida", // 10
            "Récords", // 11
            "", // 12
            "", // 13
            "", // 14
            "", // 15
            "", // 16
            "", // 17
            "", // 18
            "", // 19
            "", // 20
            "", // 21
            "", // 22
            "", // 23
            "", // 24
            "", // 25
            "", // 26
            "", // 27
            "", // 28
            "Apagar música", // 29
            "Encender música", // 30
            "", // 31
            "", // 32
            "", // 33
            "", // 34
            "", // 35
            "", // 36
            "Acerca de", // 37
            "Elegir", // 38
            "Atrás", // 39
            "Juegos", // 40
            "Sonido", // 41
            "Jugar", // 42
            "Reglas", // 43
            "Salir del juego", // 44
            "Reiniciar nivel", // 45
            "Menú", // 46
            "Cargando...", // 47
            "Nivel", // 48
            "", // 49
            "", // 50
            "", // 51
            "", // 52
            "", // 53
            "", // 54
            "", // 55
            "", // 56
            "", // 57
            "", // 58
            "Movimientos", // 59
            "", // 60
            "¡Bum! Nivel perdido", // 61
            "¡Nivel superado!", // 62
            "Segundos", // 63
            "Girar", // 64
            "Flechas: elegir", // 65
            "FIRE: coger, soltar", // 66
            "¡Llega a la salida!", // 67
            "Flechas: mover", // 68
            "FIRE: quitar grupo", // 69
            "de 2 o más", // 70
            "¡Quítalos todos!", // 71
            "Enciende las luces", // 72
            "IZQ.: la columna", // 73
            "FIRE: tomar, dejar", // 74
            "7, 9: girar", // 75
            "Muévelo con", // 76
            "las flechas,", // 77
            "gíralo con", // 78
            "7 y 9.", // 79
            "Cada luz necesita", // 80
            "un rayo de su", // 81
            "propio color.", // 82
            "¡Cuidado, la bomba!", // 83
            "Idioma", // 84
            "Salir", // 85
            "Seguir", // 86
            "Reiniciar" // 87
        }
    };
}
