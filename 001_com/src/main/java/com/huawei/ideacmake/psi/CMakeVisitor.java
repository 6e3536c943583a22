/*
 * Provides one visit method per CMake PSI node kind, so a subclass can override only the node
 * kinds it handles. Every method first rejects a null argument through $$$reportNull$$$0 and then
 * forwards to visitPsiElement, which forwards to the platform's visitElement. Element classes such
 * as CMakeArgumentsImpl reach these methods from their accept(CMakeVisitor) overloads. The
 * dispatch path is therefore accept, then the typed visit method, then visitPsiElement, then
 * visitElement. A typed method that is overridden without calling super stops that forwarding for
 * its node kind.
 */
package com.huawei.ideacmake.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class CMakeVisitor extends PsiElementVisitor {

  /**
   * Each visit method's null check passes its own index, from 0 here to 29 for visitWhileend, so
   * the thrown message names the correct method. Adding or reordering methods means keeping these
   * indices and the switch in $$$reportNull$$$0 aligned.
   */
  public void visitArguments(@NotNull CMakeArguments o) {
    // The check runs even though the parameter is annotated @NotNull, because the annotation by
    // itself does not stop a null at run time.
    if (o == null) {
      $$$reportNull$$$0(0);
    }
    visitPsiElement(o);
  }

  public void visitBrace(@NotNull CMakeBrace o) {
    if (o == null) {
      $$$reportNull$$$0(1);
    }
    visitPsiElement(o);
  }

  public void visitBracketArgumentContainer(@NotNull CMakeBracketArgumentContainer o) {
    if (o == null) {
      $$$reportNull$$$0(2);
    }
    visitPsiElement(o);
  }

  public void visitCmakeStringContainer(@NotNull CMakeStringContainer o) {
    if (o == null) {
      $$$reportNull$$$0(3);
    }
    visitPsiElement(o);
  }

  public void visitCmd(@NotNull CMakeCmd o) {
    if (o == null) {
      $$$reportNull$$$0(4);
    }
    visitPsiElement(o);
  }

  public void visitCommandName(@NotNull CMakeCommandName o) {
    if (o == null) {
      $$$reportNull$$$0(5);
    }
    visitPsiElement(o);
  }

  public void visitCond(@NotNull CMakeCond o) {
    if (o == null) {
      $$$reportNull$$$0(6);
    }
    visitPsiElement(o);
  }

  public void visitElseExpr(@NotNull CMakeElseExpr o) {
    if (o == null) {
      $$$reportNull$$$0(7);
    }
    visitPsiElement(o);
  }

  public void visitElseifExpr(@NotNull CMakeElseifExpr o) {
    if (o == null) {
      $$$reportNull$$$0(8);
    }
    visitPsiElement(o);
  }

  public void visitEndifExpr(@NotNull CMakeEndifExpr o) {
    if (o == null) {
      $$$reportNull$$$0(9);
    }
    visitPsiElement(o);
  }

  public void visitFbegin(@NotNull CMakeFbegin o) {
    if (o == null) {
      $$$reportNull$$$0(10);
    }
    visitPsiElement(o);
  }

  public void visitFend(@NotNull CMakeFend o) {
    if (o == null) {
      $$$reportNull$$$0(11);
    }
    visitPsiElement(o);
  }

  public void visitForbegin(@NotNull CMakeForbegin o) {
    if (o == null) {
      $$$reportNull$$$0(12);
    }
    visitPsiElement(o);
  }

  public void visitForbody(@NotNull CMakeForbody o) {
    if (o == null) {
      $$$reportNull$$$0(13);
    }
    visitPsiElement(o);
  }

  public void visitForend(@NotNull CMakeForend o) {
    if (o == null) {
      $$$reportNull$$$0(14);
    }
    visitPsiElement(o);
  }

  public void visitFunDef(@NotNull CMakeFunDef o) {
    if (o == null) {
      $$$reportNull$$$0(15);
    }
    visitPsiElement(o);
  }

  public void visitFunbody(@NotNull CMakeFunbody o) {
    if (o == null) {
      $$$reportNull$$$0(16);
    }
    visitPsiElement(o);
  }

  public void visitIfExpr(@NotNull CMakeIfExpr o) {
    if (o == null) {
      $$$reportNull$$$0(17);
    }
    visitPsiElement(o);
  }

  public void visitIfbody(@NotNull CMakeIfbody o) {
    if (o == null) {
      $$$reportNull$$$0(18);
    }
    visitPsiElement(o);
  }

  public void visitLoop(@NotNull CMakeLoop o) {
    if (o == null) {
      $$$reportNull$$$0(19);
    }
    visitPsiElement(o);
  }

  public void visitMacroDef(@NotNull CMakeMacroDef o) {
    if (o == null) {
      $$$reportNull$$$0(20);
    }
    visitPsiElement(o);
  }

  public void visitMacrobody(@NotNull CMakeMacrobody o) {
    if (o == null) {
      $$$reportNull$$$0(21);
    }
    visitPsiElement(o);
  }

  public void visitMbegin(@NotNull CMakeMbegin o) {
    if (o == null) {
      $$$reportNull$$$0(22);
    }
    visitPsiElement(o);
  }

  public void visitMend(@NotNull CMakeMend o) {
    if (o == null) {
      $$$reportNull$$$0(23);
    }
    visitPsiElement(o);
  }

  public void visitQuotedArgumentContainer(@NotNull CMakeQuotedArgumentContainer o) {
    if (o == null) {
      $$$reportNull$$$0(24);
    }
    visitPsiElement(o);
  }

  public void visitUnquotedArgumentContainer(@NotNull CMakeUnquotedArgumentContainer o) {
    if (o == null) {
      $$$reportNull$$$0(25);
    }
    visitPsiElement(o);
  }

  public void visitUnquotedArgumentMaybeVariableContainer(@NotNull CMakeUnquotedArgumentMaybeVariableContainer o) {
    if (o == null) {
      $$$reportNull$$$0(26);
    }
    visitPsiElement(o);
  }

  public void visitWhilebegin(@NotNull CMakeWhilebegin o) {
    if (o == null) {
      $$$reportNull$$$0(27);
    }
    visitPsiElement(o);
  }

  public void visitWhilebody(@NotNull CMakeWhilebody o) {
    if (o == null) {
      $$$reportNull$$$0(28);
    }
    visitPsiElement(o);
  }

  public void visitWhileend(@NotNull CMakeWhileend o) {
    if (o == null) {
      $$$reportNull$$$0(29);
    }
    visitPsiElement(o);
  }

  /**
   * All typed visit methods pass through here. Overriding this method lets a subclass handle every
   * CMake node kind in one place, while the call to visitElement keeps the platform's default
   * behaviour.
   */
  public void visitPsiElement(@NotNull PsiElement o) {
    if (o == null) {
      $$$reportNull$$$0(30);
    }
    visitElement(o);
  }

  /**
   * Builds three format arguments (the parameter name "o", the class path and the method name) and
   * always throws IllegalArgumentException, so it never returns normally.
   */
  private static void $$$reportNull$$$0(int index) {
    Object[] args = new Object[3];
    args[0] = "o";
    args[1] = "com/huawei/ideacmake/psi/CMakeVisitor";
    // The default branch covers index 0, visitArguments; for example, index 17 selects
    // visitIfExpr. An index outside 0 to 30 would also fall to the default and name
    // visitArguments.
    switch (index) {
    default:
      args[2] = "visitArguments";
      break;
    case 1:
      args[2] = "visitBrace";
      break;
    case 2:
      args[2] = "visitBracketArgumentContainer";
      break;
    case 3:
      args[2] = "visitCmakeStringContainer";
      break;
    case 4:
      args[2] = "visitCmd";
      break;
    case 5:
      args[2] = "visitCommandName";
      break;
    case 6:
      args[2] = "visitCond";
      break;
    case 7:
      args[2] = "visitElseExpr";
      break;
    case 8:
      args[2] = "visitElseifExpr";
      break;
    case 9:
      args[2] = "visitEndifExpr";
      break;
    case 10:
      args[2] = "visitFbegin";
      break;
    case 11:
      args[2] = "visitFend";
      break;
    case 12:
      args[2] = "visitForbegin";
      break;
    case 13:
      args[2] = "visitForbody";
      break;
    case 14:
      args[2] = "visitForend";
      break;
    case 15:
      args[2] = "visitFunDef";
      break;
    case 16:
      args[2] = "visitFunbody";
      break;
    case 17:
      args[2] = "visitIfExpr";
      break;
    case 18:
      args[2] = "visitIfbody";
      break;
    case 19:
      args[2] = "visitLoop";
      break;
    case 20:
      args[2] = "visitMacroDef";
      break;
    case 21:
      args[2] = "visitMacrobody";
      break;
    case 22:
      args[2] = "visitMbegin";
      break;
    case 23:
      args[2] = "visitMend";
      break;
    case 24:
      args[2] = "visitQuotedArgumentContainer";
      break;
    case 25:
      args[2] = "visitUnquotedArgumentContainer";
      break;
    case 26:
      args[2] = "visitUnquotedArgumentMaybeVariableContainer";
      break;
    case 27:
      args[2] = "visitWhilebegin";
      break;
    case 28:
      args[2] = "visitWhilebody";
      break;
    case 29:
      args[2] = "visitWhileend";
      break;
    case 30:
      args[2] = "visitPsiElement";
      break;
    }

    // With index 5 the message reads "Argument for @NotNull parameter 'o' of" followed by the
    // class path and ".visitCommandName must not be null".
    String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
    throw new IllegalArgumentException(message);
  }
}
