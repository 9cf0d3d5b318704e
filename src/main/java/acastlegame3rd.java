import java.io.PrintWriter;

import processing.core.PApplet;
import processing.core.PImage;

public class acastlegame3rd extends PApplet{

  //global vars
  PImage backGround; //background image
  int bgX = 0;
  int level = 1; //increases level when score reaches certain points
  int highscore; //reads from a txt file
  int score = 0; //score counter
  int gameScreenNum = 0; //number of each screen intro, gamescreen, gameover
  int gameOver = 0;
  //health bar
  int healthBarWidth = 100;
  int maxHealth = 250;
  float health = maxHealth;
  float healthDecrease = 1;
  //speeds
  float mSpeed = 3; //starting speed set to 3
  float bSpeed = 6; //bomb speed

  PrintWriter scores; //to print to file to output highscore

  Castle castle = new Castle(); //castle object
  Knight knight = new Knight(); //knight object
  /**
   * Indices 0-2 must be mummies and 3-4 bombs; the i<3 and i=3 loops elsewhere rely on this order.
   */
  PMonster[] monster = new PMonster[5]; //new array of PMonsters

  public void setup(){

    for(int i=0;i<monster.length;i++) { //array of monsters
      if (i<3) { //first three will be mummies
        monster[i] = new Monster();

      }else{
        monster[i] = new Bomb(); //the rest are bombs
      }

    }

    String[] Scores= loadStrings("HIGHSCORE.txt"); //loading highscore

    // HIGHSCORE.txt must exist with an integer on its first line.
    highscore = parseInt(Scores[0]);

    backGround = loadImage("grass.jpg");
    backGround.resize(width, height);


    // The castle image is drawn 400 px wide centred on x, matching the bounds in damage().
    castle.x = 400;
    castle.y = 400;


    for(int i=0; i<monster.length; i++) {//place all monsters

    monster[i].reset();

    }


  }

  public void settings(){
    size(800,800);
  }

  public void draw(){


    if(gameScreenNum==0){
      initScreen();
    }else if(gameScreenNum==1){
      // Monsters are drawn before moving, so they appear at last frame's position.
      gameScreen();
      //first three (mummies) move at mummy speed, the rest at bomb speed
      for(int i=0; i<monster.length; i++){
        if(i<3){
          monster[i].Monstermove(mSpeed);
        }else{
         monster[i].Monstermove(bSpeed);
        }
      }

    }else if(gameScreenNum==2){
      gameOverScreen();
    }

  }


  public void initScreen(){
    background(0,30,30);
    textAlign(CENTER);
    fill(255,0,50);
    textSize(70);
    text("Protect Your Castle", width/2, height/2);
    textSize(15);
    text("Press any key to start", width/2, height-30);

  }

  public void gameScreen(){

    image(backGround, bgX, 0);


    castle.run();
    knight.run();
    knight.Kupdate();

    damage();
    levels();
    //draw every monster
    for(int i=0; i<monster.length; i++){
      monster[i].run();
    }
    for(int i=3; i<monster.length; i++){
      monster[i].explosions();
    }


    // damage() may have switched to the game over screen this frame, so stats are skipped then.
    if(gameScreenNum==1){
      drawStats();


    }

  }

  public void gameOverScreen(){

    background(0, 30, 30);

    if(score <= highscore){ //if previous highscore is not lower than current score display

    textSize(30);
    text("YOUR SCORE: "+score, width/2, height/2);
    textSize(20);
    text("HIGHEST SCORE: "+ highscore, width/2, height/2-50);
    }

    if(score>highscore){ //new highscore if current score is higher than previous highscore

      scores = createWriter("HIGHSCORE.txt"); //write to file
      scores.println(score);
      scores.close();//close writer

      gameOver = 1;

      textSize(30);
      text("NEW HIGHSCORE: "+score, width/2, height/2);
      textSize(20);
      text("PREVIOUS HIGHSCORE: "+highscore, width/2, height/2-50);

    }

    textSize(15);
    text("Press any key to restart", width/2, height-30);

    // Marks the game over screen so keyPressed() restarts the game.
    gameOver = 1;

    mSpeed = 3; //set speed back to start
    bSpeed = 6;
    level = 1; //reset level back to beginning
  }

  public void drawStats(){ //function for health and score/levels
    fill(255, 255, 255);
    textSize(25);
    text("SCORE: "+ score, 60, 30);
    text("LEVEL: "+ level, 60, 790);
    textSize(15);
    text(health, 700, 50);

    rectMode(CORNER);

    fill(200,200, 200);

    rect(700-healthBarWidth/2, 20, healthBarWidth, 10);
    // maxHealth/2 is integer 125, maxHealth/2.5 is 100: green above 125, orange above 100, red
    // otherwise.
    if(health>maxHealth/2){
      fill(46, 204, 113);
    }else if(health>maxHealth/2.5){
      fill(230,126,34);
    }else{
      fill(255,76,60);
    }

    rectMode(CORNER);
    // Fill is 100*(health/250) px, so health 125 gives 50 px.
    rect(700-healthBarWidth/2, 20, healthBarWidth*(health/maxHealth), 10); //width between 0-healthbarwidth
  }

  public void mousePressed(){ //if knight and mummy are closer than 30 when clicked = score ++

      for(int i=0;i<3;i++){//i<3 only first three objects in array
      // Only mummies can be clicked, within 30 px of the knight, and only on the play screen.
      if(gameScreenNum==1 && dist(knight.x, knight.y, monster[i].x, monster[i].y)<30){
        monster[i].reset(); //reset monster position
        score++;
      }
    }

  }

  public void decreaseHealth(){ //function when damage occurs
    health-= healthDecrease;
    if(health<=0){
      gameScreenNum=2;
    }
  }

  public void damage(){ //if a mummy reaches the castle at the top within its width then damage occurs
    for(int i=0; i<3; i++){


      // Castle spans castle.x-200 to castle.x+200 (200 to 600). Mummies stop climbing at y 50, so
      // one at the wall loses 1 health every frame.
      if(monster[i].y<50+4 && monster[i].x>=castle.x-200 && monster[i].x<=castle.x-200+400 ){
        decreaseHealth();

      }
    }

    }

  public void restart(){ //restart function resets game when key is pressed
    // This must run before score is zeroed, or the new highscore would be lost for the next round.
    if(score>highscore){ //keep the highscore written to file for the next round
      highscore = score;
    }
    score = 0;
    health = maxHealth;
    gameScreenNum = 1;
    for(int i=0; i<monster.length; i++){

    monster[i].reset();

      }

    }

  /**
   * Checks run in ascending order, so the last passing one wins: score 60 gives level 4 and mSpeed
   * 6. Nothing here lowers speed; gameOverScreen() resets it.
   */
  public void levels(){

    if(score>10){
      mSpeed=4;
      level = 2;
    }
    if(score>30){
      mSpeed=5;
      level=3;
    }
    if(score>50){
      mSpeed=6;
      level = 4;
    }
    if(score>70){
      mSpeed=10;
      level = 5;
    }
    if(score>100){
      mSpeed=12;
      level = 6;
    }
    if(score>150){
      bSpeed=24;
      level = 7;
    }
  }

  public void keyPressed(){ //different screens
    if(gameScreenNum==0){
      startGame();
    }
    if(gameOver==1){ //gameOver screen
      gameOver = 0;

      restart();
      // restart() sets gameScreenNum to 1, so it must be reset to 0 afterwards to show the intro
      // first.
      gameScreenNum = 0;

    }

  }
  public void startGame(){
    gameScreenNum = 1;
    gameOver = 0;
  }

  class Castle{ //new class for castle object
    int x; //position
    int y;
    PImage img; //image

    public void setup(){
      img = loadImage("castle.PNG");//load image
    }

    public void draw(){

      image(img, x-200, 0, 400, 50); //display image

    }

    public void run(){

      setup();
      draw();

    }

  }

  class Knight{

    int x;
    int y;

    public void Kupdate(){
      // Equivalent to x = mouseX.
      x+=mouseX-x;
      y+=mouseY-y;
    }

    PImage[] knights = new PImage[4];

    float imgCounter;

    public void knightimg(){
      for(int i=0; i<4; i++){
        knights[i] = loadImage("Run" + i + ".png");
        knights[i].resize(60,70);
      }
    }

    public void display(){
      // Counter cycles 0 to 39, changing frame every 10 draws; at 39 it resets.
      if(imgCounter <10){
        image(knights[0],x-30, y-20);
      }else if(imgCounter <20){
        image(knights[1],x-30, y-20);
      }else if(imgCounter <30){
        image(knights[2],x-30, y-20);
      }else if(imgCounter <39){
        image(knights[3],x-30, y-20);

      }else{
        image(knights[3],x-30, y-20);
        imgCounter = 0;
      }
      imgCounter=imgCounter+1;
    }

    public void run(){

      knightimg();
      display();
      Kupdate();
    }


  }

    abstract class PMonster{
      float x;
      float y;

      public abstract void explosions();

      public abstract void run();

      public void reset(){
        print("helloni");
      }

      public abstract void Monstermove(float speed);
    }

  class Monster extends PMonster{

    PImage[] monsters = new PImage[4];

    float imgCounter;

    public void monsterimg(){
      for(int i=0; i<4; i++){
        monsters[i] = loadImage("mummy" + i + ".png");
      }
    }

    public void display(){
      if(imgCounter <10){
        image(monsters[0],x-25, y-30);
      }else if(imgCounter <20){
        image(monsters[1],x-25, y-30);
      }else if(imgCounter <30){
        image(monsters[2],x-25, y-30);
      }else if(imgCounter <39){
        image(monsters[3],x-25, y-30);

      }else{
        image(monsters[3],x-25, y-30);
        imgCounter = 0;
      }
      imgCounter=imgCounter+1;
    }

    public void run(){
      monsterimg();
      display();
    }


    public void reset(){

      x = random(width);
      // Mummies respawn in the bottom 250 px, bombs in the bottom 100 px.
      y = random(height-250,height);

    }

    public void Monstermove(float mSpeed){
      //3 sides
      if(x>=200 && x<=600){ //straight up toward the castle
        if(y>50){
          y-=mSpeed;
        }
      }else if(x<200){ //from left to right
        if(y>50){
          y-=mSpeed;
        }
        // Side mummies move diagonally until x reaches the 200 to 600 band, then go straight up.
        if(x<200){
          x+=mSpeed;
        }
      }else if(x>200){//from right to left
        if(y>50){
          y-=mSpeed;
        }
        if(x>200){
          x-=mSpeed;
        }
      }
    }

   public void explosions(){};
  }

  class Bomb extends PMonster{

    float explodeX;
    float explodeY;
    float explodeCounter;

    float xt, yt;

    PImage[] bombs = new PImage[4];
    PImage[] explosions = new PImage[4];

    public void bombimg(){
      for(int i=0; i<4; i++){
        bombs[i] = loadImage("bomb" + i + ".png");
      }
    }

    float imgCounter;

    public void display(){
      if(imgCounter <10){
        image(bombs[0],x-30, y-20);
      }else if(imgCounter <20){
        image(bombs[1],x-30, y-20);
      }else if(imgCounter <30){
        image(bombs[2],x-30, y-20);
      }else if(imgCounter <39){
        image(bombs[3],x-30, y-20);

      }else{
        image(bombs[3],x-30, y-20);
        imgCounter = 0;
      }
      imgCounter=imgCounter+1;
    }

    public void run(){
      bombimg();
      display();
    }

    public void reset(){

      x = random(width);
      y = random(height-100,height);

    }

    public void Monstermove(float bSpeed){

      if(x>=200 && x<=600){
        if(y>50){
          if((x-xt)*(x-xt)+(y-yt)*(y-yt)<1){
            yt=y+random(600,400);
          }
          // Each frame y moves 5% toward yt: y 500 with yt 0 becomes 475, then bSpeed is
          // subtracted.
          y=yt*0.05f+y*0.95f;
          y-=bSpeed;
        }
      }else if(x<200){
        if(y>50){
          y-=bSpeed;
        }
        if(x<200){
          x+=bSpeed;
        }
      }else if(x>200){
        if(y>50){
          y-=bSpeed;
        }
        if(x>200){
          x-=bSpeed;
        }
      }

      // Bombs respawn before reaching the y<55 band, so they never hurt the castle; they only cost
      // health through the cursor in collision().
      if(y<50+5){
        reset();
      }

    }



    public void explosionimg(){
      for(int i=0; i<4;i++){
        explosions[i] = loadImage("explosion" + (i+1) + ".png");
      }
    }

    public void excounting(){
      // 0 means no explosion running; collision() starts one by raising it to 1.
      if(explodeCounter!=0){
        if(explodeCounter<10){
          image(explosions[0],explodeX-30, explodeY-15);
        }else if(explodeCounter<20){
          image(explosions[1],explodeX-30, explodeY-15);
        }else if(explodeCounter<30){
          image(explosions[2],explodeX-30, explodeY-15);
        }else if(explodeCounter<39){
          image(explosions[3],explodeX-30, explodeY-15);
        }else{
          image(explosions[3],explodeX-30, explodeY-15);
          // Set to -1 so the increment below returns it to 0, which stops the animation until the
          // next hit.
          explodeCounter=-1;
        }
        explodeCounter=explodeCounter+1;
      }


    }

    public void collision(){
      if(dist(mouseX, mouseY, x,y)<=50){
        explodeCounter+=1;
        explodeX=x;
        explodeY=y;
        reset();
        // Together with the 1 taken by decreaseHealth() a bomb hit costs 20, and decreaseHealth()
        // runs the game-over check.
        health-=19;
        decreaseHealth();
      }
    }


    public void explosions(){
      collision();
      explosionimg();
      excounting();

    }


  }


  public static void main(String[] passedArgs) {
    // The name must match this class so PApplet.main can start it.
    String[] appletArgs = new String[] { "acastlegame3rd" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
